// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's events of the app's life, handed to whoever observes them.
 */
public class EventsObservable {

    public enum EventType {
        AppCreateComplete
    }

    public interface Observer {
        void onEvent(EventType type);
    }

    private static final EventsObservable INSTANCE = new EventsObservable();

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static EventsObservable get() {
        return INSTANCE;
    }

    public void registerObserver(Observer observer) {
        observers.add(observer);
    }

    public void notifyEvent(EventType type) {
        for (Observer observer : observers) {
            observer.onEvent(type);
        }
    }
}
