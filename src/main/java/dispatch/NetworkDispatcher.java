/*
 * Manages polygons per session: request() adds a polygon through the MapController and registers
 * it, cancel() unregisters it, and the base class then has it removed from the map.
 * onPolygonClick() finds the owning session and forwards the click to that session's listener.
 */
package dispatch;

import app.map2.MapPolygonOptions;
import app.map2.MapShape;

import map.overlay.MapController;

import ui.map.listener.OnPolygonClickListener;

public class NetworkDispatcher extends HandlerRegistry<MapShape, NetworkDispatcher.NetworkSession>
implements OnPolygonClickListener {

    public NetworkDispatcher(MapController controller) {
        super(controller);
    }

    @Override
    public void onPolygonClick(MapShape polygon) {
        // Polygons without an owning session, or whose session has no listener, are ignored.
        NetworkSession session = sessionsByHandler.get(polygon);
        if(session != null && session.polygonClickListener != null) {
            session.polygonClickListener.onPolygonClick(polygon);
        }
    }

    @Override
    protected void onAttached() {
        if(host != null) {
            host.setOnMapLongClickListener(this);
        }
    }

    public NetworkSession createSession() {
        return new NetworkSession();
    }

    @Override
    protected void onSessionRemoved(MapShape polygon) {
        host.removePolygon(polygon);
    }

    public class NetworkSession extends HandlerSession {
        private OnPolygonClickListener polygonClickListener;

        public void setOnPolygonClickListener(OnPolygonClickListener listener) {
            polygonClickListener = listener;
        }

        public MapShape request(MapPolygonOptions options) {
            MapShape polygon = host.addPolygon(options);

            register(polygon);

            return polygon;
        }

        /**
         * Returns false without touching the map when this session never registered the polygon.
         */
        public boolean cancel(MapShape polygon) {
            return super.unregister(polygon);
        }
    }
}
