/*
 * Fans one value out to registered listeners: dispatch calls each non-null listener in
 * registration order, and a listener added twice runs twice.
 */
package com.weldaria.oyerider.events;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

    private List<EventListener> listeners = new ArrayList<>();

    public void addListener(EventListener eventListener) {
        listeners.add(eventListener);
    }

    public void dispatch(Object value) {
        for (EventListener listener: listeners) {
            if (listener != null) {
                listener.onEvent(value);
            }
        }
    }
}
