/*
 * Tracks polylines created through PolylineHandle objects so they can later be removed from the
 * map controller. No events are routed, so onAttached registers nothing and handles carry no
 * listener.
 */
package app.registry;

import app.map.model.MapPolylineOptions;
import app.map.model.PolygonOptionsSetter;
import app.map.overlay.MapObjectsController;

public class PolylineCollectionManager extends KeyedRegistry<PolygonOptionsSetter, PolylineCollectionManager.PolylineHandle> {
    public PolylineCollectionManager(MapObjectsController mapObjectsController) {
        super(mapObjectsController);
    }

    @Override // app.registry.KeyedRegistry
    protected void onAttached() {
    }

    public PolylineHandle createHandle() {
        return new PolylineHandle();
    }

    @Override // app.registry.KeyedRegistry
    protected void onUnregistered(PolygonOptionsSetter key) {
        this.bus.removePolyline(key);
    }

    public class PolylineHandle extends KeyedRegistry.Registration {
        public PolylineHandle() {
            super();
        }

        public PolygonOptionsSetter create(MapPolylineOptions options) {
            // a polyline needs at least two points
            if (options.getPoints().size() < 2) {
                // With fewer than two points, for example one, nothing is added or registered and
                // the caller gets null, which it must check.
                return null;
            }
            PolygonOptionsSetter marker = PolylineCollectionManager.this.bus.addPolyline2(options);
            super.attach(marker);
            return marker;
        }

        public boolean remove(PolygonOptionsSetter marker) {
            // Only polylines this handle created are removed; for any other polyline it returns
            // false.
            return super.detach(marker);
        }
    }
}
