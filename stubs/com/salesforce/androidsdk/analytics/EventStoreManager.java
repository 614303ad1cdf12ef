// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.analytics;

import com.salesforce.androidsdk.analytics.model.InstrumentationEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps analytics events, in memory and in the order stored, until they are deleted.
 */
public class EventStoreManager {

    private final Map<String, InstrumentationEvent> events = new LinkedHashMap<>();

    public synchronized void storeEvent(InstrumentationEvent event) {
        events.put(event.getEventId(), event);
    }

    public synchronized List<InstrumentationEvent> fetchAllEvents() {
        return new ArrayList<>(events.values());
    }

    public synchronized void deleteEvents(Collection<String> eventIds) {
        events.keySet().removeAll(eventIds);
    }
}
