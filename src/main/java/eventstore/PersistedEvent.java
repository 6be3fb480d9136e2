/*
 * Pairs a numeric id with an EventContext and an EventPayload as an immutable value. Two instances
 * are equal when all three parts are equal, and hashCode mixes the same three parts.
 */
package eventstore;

import transport.EventContext;
import transport.EventPayload;

public final class PersistedEvent {

    public final long id;

    public final EventContext transportContext;

    public final EventPayload event;

    public PersistedEvent(long id,
                          EventContext transportContext,
                          EventPayload event) {
        this.id = id;
        // Only transportContext is checked for null; event is stored as given.
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        } else {
            this.transportContext = transportContext;
            this.event = event;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof PersistedEvent) {
            PersistedEvent event = (PersistedEvent) obj;
            return id == event.id && transportContext.equals(event.transportContext) && this.event.equals(event.event);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The id is folded to an int by XORing its high and low halves, then mixed with both
        // parts' hash codes using the multiplier 1000003.
        return (((int) ((id ^ (id >>> 32)) ^ 0xf4243) * 1000003) ^ transportContext.hashCode()) * 1000003 ^
                event.hashCode();
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + id + ", transportContext=" + transportContext + ", event=" + event + "}";
    }

}
