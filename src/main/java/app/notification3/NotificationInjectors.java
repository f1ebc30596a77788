/*
 * Holds a single init() whose body is empty, so calling it has no effect.
 */
package app.notification3;

public final class NotificationInjectors {
    public static void init() {
    }
}
