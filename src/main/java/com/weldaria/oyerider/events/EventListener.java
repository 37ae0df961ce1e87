/*
 * Base type for receivers of untyped events; subclasses implement onEvent, called by
 * EventDispatcher.
 */
package com.weldaria.oyerider.events;

public abstract class EventListener {
    protected abstract void onEvent(Object object);
}
