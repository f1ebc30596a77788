/*
 * Process-wide singleton that records Event instances by their runtime class and notifies each
 * ComponentListener when one is registered. The map and the listener set are synchronized wrappers
 * that keep insertion order. Registering a second event of the same class replaces the first, but
 * listeners are still notified again. Notifications run on the thread that calls register.
 */
package app.signal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import events.Event;

public final class ListenerRegistry {

    private final Map<Class<?>, Event> components = Collections.synchronizedMap(new LinkedHashMap<Class<?>, Event>());
    private final Set<ComponentListener> listeners = Collections.synchronizedSet(new LinkedHashSet<ComponentListener>());

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ListenerRegistry instance;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second read
     * inside it stops two threads from each creating one.
     */
    public static ListenerRegistry getInstance() {
        ListenerRegistry result = instance;
        if (result == null) {
            synchronized (ListenerRegistry.class) {
                result = instance;
                if (result == null) {
                    result = new ListenerRegistry();
                    instance = result;
                }
            }
        }
        return result;
    }

    private interface Notifier {
        void apply(ComponentListener listener);
    }

    private ListenerRegistry() {
    }

    private void notifyListeners(Notifier notifier) {
        // Callbacks run over a snapshot, so listeners added or removed during a notification do
        // not change the current pass.
        Set<ComponentListener> listenersCopy = new LinkedHashSet<>(listeners);
        for (ComponentListener watcher : listenersCopy) {
            notifier.apply(watcher);
        }
    }

    private static void notifyListener(
            final Class componentClass,
            final ComponentListener watcher) {
        watcher.onComponentAdded(componentClass);
    }

    /**
     * Зарегистрировать событие
     */
    public void register(Event component) {
        final Class componentClass = component.getClass();
        // Stored before notifying, so a listener reacting to the class can already find the
        // component in the map.
        components.put(component.getClass(), component);
        notifyListeners(
                new Notifier() {
                    @Override
                    public void apply(ComponentListener listener) {
                        notifyListener(componentClass, listener);
                    }
                });
    }
}
