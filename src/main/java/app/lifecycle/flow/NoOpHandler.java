/*
 * EventHandler with no members of its own, shared through the static INSTANCE.
 */
package app.lifecycle.flow;

public final class NoOpHandler implements EventHandler {
    public static final NoOpHandler INSTANCE = new NoOpHandler();
}
