/*
 * Manages polylines per session: start() adds a polyline through the MapController and registers
 * it, stop() unregisters it; onAttached() attaches no map listener, so this dispatcher forwards no
 * events.
 */
package dispatch;

import app.map2.MapPolyline;
import app.map2.MapPolylineOptions;

import map.overlay.MapController;

public class LocationDispatcher extends HandlerRegistry<MapPolyline, LocationDispatcher.LocationSession> {

    public LocationDispatcher(MapController controller) {
        super(controller);
    }


    @Override
    protected void onAttached() {

    }

    public LocationSession createSession() {
        return new LocationSession();
    }

    @Override
    protected void onSessionRemoved(MapPolyline polyline) {
        host.addPolyline(polyline);
    }


    public class LocationSession extends HandlerSession {

        public MapPolyline start(MapPolylineOptions options) {
            // A polyline needs at least two points
            if(options.getPoints().size() < 2) {
                // Nothing is drawn or registered in this case; options holding a single point, for
                // example, give the caller null.
                return null;
            }
            MapPolyline polyline = host.addPolylineWithOptions(options);

            register(polyline);

            return polyline;
        }

        public boolean stop(MapPolyline polyline) {
            return super.unregister(polyline);
        }
    }
}
