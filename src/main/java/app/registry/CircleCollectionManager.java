/*
 * Routes circle click events from the map controller to per-subscriber listeners, using the
 * key-to-registration map kept by KeyedRegistry. onCircleClick looks up the registration that owns
 * the clicked circle and forwards the event to that registration's listener. Unregistering a
 * circle removes it from the controller.
 */
package app.registry;

import app.chat.listeners.CircleClickListener;
import app.map.model.MapOverlay;
import app.map.overlay.MapObjectsController;

public class CircleCollectionManager extends KeyedRegistry<MapOverlay, CircleCollectionManager.Subscriber> implements CircleClickListener {
    public CircleCollectionManager(MapObjectsController bus) {
        super(bus);
    }

    @Override // app.chat.listeners.CircleClickListener
    public void onCircleClick(MapOverlay circle) {
        // A circle that no subscriber owns, or whose subscriber has no listener, is ignored
        // silently.
        Subscriber subscriber = this.handlesByKey.get(circle);
        if (subscriber != null && subscriber.listener != null) {
            subscriber.listener.onCircleClick(circle);
        }
    }

    @Override // app.registry.KeyedRegistry
    protected void onAttached() {
        // Runs later on the main looper; with a null controller no listener is registered.
        MapObjectsController controller = this.bus;
        if (controller != null) {
            controller.setOnMarkerClickListener(this);
        }
    }

    public Subscriber createSubscriber() {
        return new Subscriber();
    }

    @Override // app.registry.KeyedRegistry
    protected void onUnregistered(MapOverlay key) {
        this.bus.removeCircle(key);
    }

    public class Subscriber extends KeyedRegistry.Registration {
        private CircleClickListener listener;

        public Subscriber() {
            super();
        }

        public void setOnCircleClickListener(CircleClickListener listener) {
            this.listener = listener;
        }

        public boolean remove(MapOverlay marker) {
            return super.detach(marker);
        }
    }
}
