/*
 * Tracks polygons created through PolygonHandle objects and forwards polygon click events to the
 * listener of the handle that created the clicked polygon. create adds the polygon through the
 * controller's addPolygon3 and registers the result as a key. remove detaches it, after which
 * onUnregistered removes the polygon from the controller.
 */
package app.registry;

import app.chat.listeners.PolygonClickListener;
import app.map.model.MapInteractive;
import app.map.model.MapPolygonOptions;
import app.map.overlay.MapObjectsController;

public class PolygonCollectionManager extends KeyedRegistry<MapInteractive, PolygonCollectionManager.PolygonHandle> implements PolygonClickListener {
    public PolygonCollectionManager(MapObjectsController mapObjectsController) {
        super(mapObjectsController);
    }

    @Override // app.chat.listeners.PolygonClickListener
    public void onPolygonClick(MapInteractive marker) {
        // Clicks on polygons without an owning handle, or whose handle has no listener, are
        // ignored.
        PolygonHandle handle = this.handlesByKey.get(marker);
        if (handle != null && handle.listener != null) {
            handle.listener.onPolygonClick(marker);
        }
    }

    @Override // app.registry.KeyedRegistry
    protected void onAttached() {
        // Runs on the main looper after construction; skipped if no controller was given.
        MapObjectsController mapObjectsController = this.bus;
        if (mapObjectsController != null) {
            mapObjectsController.setOnMapLongClickListener(this);
        }
    }

    @Override // app.registry.KeyedRegistry
    protected void onUnregistered(MapInteractive key) {
        this.bus.removePolygon(key);
    }

    public PolygonHandle createHandle() {
        return new PolygonHandle();
    }

    public class PolygonHandle extends KeyedRegistry.Registration {
        private PolygonClickListener listener;

        public PolygonHandle() {
            super();
        }

        public MapInteractive create(MapPolygonOptions options) {
            MapInteractive marker = PolygonCollectionManager.this.bus.addPolygon3(options);
            super.attach(marker);
            return marker;
        }

        /**
         * Returns false, and leaves the map unchanged, for a polygon this handle did not create.
         */
        public boolean remove(MapInteractive marker) {
            return super.detach(marker);
        }

        public void setListener(PolygonClickListener listener) {
            this.listener = listener;
        }
    }
}
