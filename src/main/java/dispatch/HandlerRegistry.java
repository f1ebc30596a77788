/*
 * Shared base for the map dispatchers: it maps each registered map object to the session that owns
 * it, sessions add and remove entries through register() and unregister(), and each removal is
 * reported to the subclass through onSessionRemoved().
 */
package dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import map.overlay.MapController;

public abstract class HandlerRegistry<O, C extends HandlerRegistry.HandlerSession> {
    private final Map<String, C> sessionsByKey = new HashMap();
    protected final Map<O, C> sessionsByHandler = new HashMap();
    protected final MapController host;

    protected abstract void onAttached();
    protected abstract void onSessionRemoved(O handler);


    public HandlerRegistry(MapController controller) {
        host = controller;

        // Posting to the main looper runs onAttached() as a separate main-thread message, not from
        // inside this constructor.
        new Handler(Looper.getMainLooper()).post(this::onAttached);
    }

    public class HandlerSession {
        private final Set<O> handlers = new HashSet<>();

        protected void register(O handler) {
            handlers.add(handler);

            // A handler already owned by another session is reassigned here, because the map holds
            // one session per handler.
            sessionsByHandler.put(handler, (C) this);
        }

        protected boolean unregister(O handler) {
            if(handlers.remove(handler)) {
                sessionsByHandler.remove(handler);

                onSessionRemoved(handler);

                return true;
            }

            return false;
        }
    }
}
