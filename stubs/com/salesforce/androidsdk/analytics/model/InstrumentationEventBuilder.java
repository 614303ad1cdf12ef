// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.analytics.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.salesforce.androidsdk.analytics.AnalyticsManager;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Builds an {@link InstrumentationEvent}: each setter returns the builder.
 */
public class InstrumentationEventBuilder {

    private final AnalyticsManager analyticsManager;
    private final Context context;

    private long startTime;
    private long endTime;
    private String name;
    private JSONObject attributes;
    private JSONObject page;
    private InstrumentationEvent.EventType eventType;
    private InstrumentationEvent.ErrorType errorType;
    private InstrumentationEvent.SchemaType schemaType;

    private InstrumentationEventBuilder(AnalyticsManager analyticsManager, Context context) {
        this.analyticsManager = analyticsManager;
        this.context = context;
    }

    public static InstrumentationEventBuilder getInstance(AnalyticsManager analyticsManager, Context context) {
        return new InstrumentationEventBuilder(analyticsManager, context);
    }

    public InstrumentationEventBuilder startTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public InstrumentationEventBuilder endTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public InstrumentationEventBuilder name(String name) {
        this.name = name;
        return this;
    }

    public InstrumentationEventBuilder attributes(JSONObject attributes) {
        this.attributes = attributes;
        return this;
    }

    public InstrumentationEventBuilder page(JSONObject page) {
        this.page = page;
        return this;
    }

    public InstrumentationEventBuilder eventType(InstrumentationEvent.EventType eventType) {
        this.eventType = eventType;
        return this;
    }

    public InstrumentationEventBuilder errorType(InstrumentationEvent.ErrorType errorType) {
        this.errorType = errorType;
        return this;
    }

    public InstrumentationEventBuilder schemaType(InstrumentationEvent.SchemaType schemaType) {
        this.schemaType = schemaType;
        return this;
    }

    /**
     * @return a new event with a new id, the values set, the device and app of the analytics
     * manager, and the network the device is on now
     */
    public InstrumentationEvent buildEvent() {
        // Unset fields pass through as null or zero in this stub; the SDK's buildEvent instead
        // throws its EventBuilderException when a required field such as the name is missing.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        return new InstrumentationEvent(UUID.randomUUID().toString(), startTime, endTime, name, attributes, page,
                eventType, errorType, schemaType, analyticsManager.getDeviceAppAttributes(),
                network == null ? null : network.getTypeName());
    }
}
