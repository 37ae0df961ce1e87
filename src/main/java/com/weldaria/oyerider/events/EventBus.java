/*
 * Publish-subscribe by event name; getInstance returns one shared bus. Each name owns one
 * dispatcher that collects its listeners. emit hands a value to the dispatcher for that name and
 * does nothing when the name has no dispatcher.
 */
package com.weldaria.oyerider.events;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event bus: listeners register under an event name, and every value emitted under that
 * name reaches them until the name is unregistered.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Map<String, EventDispatcher> dispatchers = new HashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, EventListener listener) {
        EventDispatcher dispatcher = dispatchers.get(name);
        if (dispatcher == null) {
            dispatcher = new EventDispatcher();
            dispatchers.put(name, dispatcher);
        }
        dispatcher.addListener(listener);
    }

    /**
     * Drops the whole dispatcher, so every listener under that name goes at once; a single
     * listener cannot be removed alone.
     */
    public synchronized void unregister(String name) {
        dispatchers.remove(name);
    }

    public void emit(String name, Object value) {
        EventDispatcher dispatcher;
        // Only the lookup is locked and delivery runs outside the lock, so a slow listener does
        // not block other threads registering or emitting.
        synchronized (this) {
            dispatcher = dispatchers.get(name);
        }
        if (dispatcher != null) {
            dispatcher.dispatch(value);
        }
    }

    public void post(String name, Object value) {
        emit(name, value);
    }

    public void registerListener(String name, EventListener listener) {
        register(name, listener);
    }

    public void unregisterListener(String name) {
        unregister(name);
    }
}
