/*
 * Stand-in for the STOMP client library's lifecycle event: what happened to the connection.
 */
package ua.naiksoftware.stomp.dto;

public class LifecycleEvent {

    public enum Type {
        OPENED, CLOSED, ERROR, FAILED_SERVER_HEARTBEAT
    }

    private final Type type;

    public LifecycleEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
