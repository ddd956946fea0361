/*
 * An object posted on EventBus; subscribers read its fixed EventType.
 */
package com.obralix.music.events;

public class EventMessage {
    private final EventType type;

    public EventMessage(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
