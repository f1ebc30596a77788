/*
 * Tracks markers added through MarkerHandle objects and sends click and drag events from the map
 * controller to the handle that created each marker. MarkerHandle.create adds a marker through the
 * controller and records it; remove detaches it, and onUnregistered then removes it from the map.
 * Each event handler looks the marker up in handlesByKey and forwards the event to that handle's
 * click or drag listener, if one is set.
 */
package app.registry;

import app.chat.listeners.MarkerClickListener;
import app.chat.listeners.MarkerDragListener;
import app.map.model.MapMarkerOptions;
import app.map.model.MapPositioned;
import app.map.overlay.MapObjectsController;

public class MarkerCollectionManager extends KeyedRegistry<MapPositioned, MarkerCollectionManager.MarkerHandle> implements MarkerClickListener, MarkerDragListener {
    public MarkerCollectionManager(MapObjectsController mapObjectsController) {
        super(mapObjectsController);
    }

    @Override // app.chat.listeners.MarkerDragListener
    public void onMarkerDragStart(MapPositioned marker) {
        // Drag events for markers without a handle or drag listener are dropped; onMarkerDrag and
        // onMarkerDragEnd do the same lookup.
        MarkerHandle handle = this.handlesByKey.get(marker);
        if (handle != null) {
            if (handle.subscriber != null) {
                handle.subscriber.onMarkerDragStart(marker);
            }
        }
    }

    @Override // app.chat.listeners.MarkerClickListener
    public boolean onMarkerClick(MapPositioned marker) {
        // Returns false when no handle owns the marker or the handle has no click listener;
        // otherwise the listener's own result is passed back to the caller.
        MarkerHandle handle = this.handlesByKey.get(marker);
        if (handle == null || handle.listener == null) {
            return false;
        }
        return handle.listener.onMarkerClick(marker);
    }

    @Override // app.chat.listeners.MarkerDragListener
    public void onMarkerDragEnd(MapPositioned marker) {
        MarkerHandle handle = this.handlesByKey.get(marker);
        if (handle != null) {
            if (handle.subscriber != null) {
                handle.subscriber.onMarkerDragEnd(marker);
            }
        }
    }

    @Override // app.chat.listeners.MarkerDragListener
    public void onMarkerDrag(MapPositioned marker) {
        MarkerHandle handle = this.handlesByKey.get(marker);
        if (handle != null) {
            if (handle.subscriber != null) {
                handle.subscriber.onMarkerDrag(marker);
            }
        }
    }

    @Override // app.registry.KeyedRegistry
    protected void onAttached() {
        // Invoked later from the main looper; with a null controller nothing is registered.
        MapObjectsController mapObjectsController = this.bus;
        if (mapObjectsController != null) {
            mapObjectsController.setOnCameraMoveListener(this);
            this.bus.setOnMapClickListener(this);
        }
    }

    @Override // app.registry.KeyedRegistry
    protected void onUnregistered(MapPositioned key) {
        this.bus.removeMarker(key);
    }

    public MarkerHandle createHandle() {
        return new MarkerHandle();
    }

    public class MarkerHandle extends KeyedRegistry.Registration {
        private MarkerClickListener listener;
        private MarkerDragListener subscriber;

        public MarkerHandle() {
            super();
        }

        public MapPositioned create(MapMarkerOptions options) {
            // The marker is registered only after the controller returns it, so the returned
            // object is the key used for later event lookups and removal.
            MapPositioned marker = MarkerCollectionManager.this.bus.addMarker(options);
            super.attach(marker);
            return marker;
        }

        public boolean remove(MapPositioned marker) {
            return super.detach(marker);
        }

        public void setListener(MarkerClickListener listener) {
            this.listener = listener;
        }

        public void setDragListener(MarkerDragListener subscriber) {
            this.subscriber = subscriber;
        }
    }
}
