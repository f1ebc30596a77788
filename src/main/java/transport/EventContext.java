package transport;

/**
 * Additional context of an event.
 */
public abstract class EventContext {
}
