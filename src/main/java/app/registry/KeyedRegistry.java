/*
 * Keeps map objects keyed to the registration that created them, so that events from a shared
 * MapObjectsController can be routed back to the right owner. Each Registration records its own
 * keys, while handlesByKey maps every key to its registration across the whole registry. detach
 * clears both and then lets the subclass remove the object from the controller via onUnregistered.
 */
package app.registry;

import android.os.Handler;
import android.os.Looper;

import app.map.overlay.MapObjectsController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class KeyedRegistry<O, C extends KeyedRegistry.Registration> {
    protected final MapObjectsController bus;
    protected final Map<O, C> handlesByKey = new HashMap<>();
    private final Map<String, C> handlesByName = new HashMap<>();

    protected abstract void onAttached();

    protected abstract void onUnregistered(O o);

    public KeyedRegistry(MapObjectsController bus) {
        this.bus = bus;
        // hook up controller listeners once the main looper gets to it
        new Handler(Looper.getMainLooper()).post(this::onAttached);
    }

    public class Registration {
        private final Set<O> keys = new HashSet<>();

        public Registration() {
        }

        protected void attach(O key) {
            this.keys.add(key);
            // raw map: this registration is the concrete C subtype
            ((Map) KeyedRegistry.this.handlesByKey).put(key, this);
        }

        protected boolean detach(O o) {
            // A key this registration never attached returns false without touching the shared map
            // or calling onUnregistered.
            if (this.keys.remove(o)) {
                KeyedRegistry.this.handlesByKey.remove(o);
                KeyedRegistry.this.onUnregistered(o);
                return true;
            }
            return false;
        }
    }
}
