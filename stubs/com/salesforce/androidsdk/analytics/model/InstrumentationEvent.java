// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.analytics.model;

import com.salesforce.androidsdk.analytics.DeviceAppAttributes;

import org.json.JSONObject;

/**
 * An analytics event, built by {@link InstrumentationEventBuilder}. Times are in milliseconds.
 */
public class InstrumentationEvent {

    /**
     * This stub declares only the error event type; the SDK's enum also has user, system and
     * crash.
     */
    public enum EventType {
        error
    }

    /**
     * The SDK's enum also has info.
     */
    public enum ErrorType {
        warn, error
    }

    /**
     * The SDK's enum also has LightningInteraction and LightningPageView.
     */
    public enum SchemaType {
        LightningError, LightningPerformance
    }

    private final String eventId;
    private final long startTime;
    private final long endTime;
    private final String name;
    private final JSONObject attributes;
    private final JSONObject page;
    private final EventType eventType;
    private final ErrorType errorType;
    private final SchemaType schemaType;
    private final DeviceAppAttributes deviceAppAttributes;
    private final String connectionType;

    InstrumentationEvent(String eventId, long startTime, long endTime, String name, JSONObject attributes,
                         JSONObject page, EventType eventType, ErrorType errorType, SchemaType schemaType,
                         DeviceAppAttributes deviceAppAttributes, String connectionType) {
        this.eventId = eventId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.attributes = attributes;
        this.page = page;
        this.eventType = eventType;
        this.errorType = errorType;
        this.schemaType = schemaType;
        this.deviceAppAttributes = deviceAppAttributes;
        this.connectionType = connectionType;
    }

    public String getEventId() {
        return eventId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public JSONObject getAttributes() {
        return attributes;
    }

    public JSONObject getPage() {
        return page;
    }

    public EventType getEventType() {
        return eventType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public SchemaType getSchemaType() {
        return schemaType;
    }

    public DeviceAppAttributes getDeviceAppAttributes() {
        return deviceAppAttributes;
    }

    /**
     * @return the kind of network the device was on when the event was built, or null for none
     */
    public String getConnectionType() {
        return connectionType;
    }
}
