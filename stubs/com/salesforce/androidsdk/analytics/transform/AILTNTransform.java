// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.analytics.transform;

import com.salesforce.androidsdk.analytics.model.InstrumentationEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an event into the JSON object of the AILTN log lines: its schema type and its fields.
 */
public class AILTNTransform {

    /**
     * @return the event as JSON, or null when it has no schema type and so no form in the log lines
     */
    public JSONObject transform(InstrumentationEvent event) {
        if (event.getSchemaType() == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject()
                    .put("schemaType", event.getSchemaType().name())
                    .put("id", event.getEventId())
                    .put("name", event.getName())
                    .put("ts", event.getStartTime())
                    .put("duration", event.getEndTime() - event.getStartTime())
                    .putOpt("eventType", event.getEventType() == null ? null : event.getEventType().name())
                    .putOpt("errorType", event.getErrorType() == null ? null : event.getErrorType().name())
                    .putOpt("attributes", event.getAttributes())
                    .putOpt("page", event.getPage())
                    .putOpt("connectionType", event.getConnectionType());
            if (event.getDeviceAppAttributes() != null) {
                json.put("deviceAppAttributes", event.getDeviceAppAttributes().toJson());
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
