/*
 * Gives each caller its own session for map markers: open() adds a marker through the
 * MapController and records it as owned by that session, and close() gives it up. Marker click and
 * drag callbacks arrive here, and each is forwarded to the click or drag listener of the session
 * that owns the marker, found in the shared handler map.
 */
package dispatch;

import app.map2.MapMarker;
import app.map2.MapMarkerOptions;

import map.overlay.MapController;

import ui.map.listener.OnMarkerClickListener;
import ui.map.listener.OnMarkerDragListener;

public class EventDispatcher extends HandlerRegistry<MapMarker, EventDispatcher.EventSession>
implements OnMarkerClickListener, OnMarkerDragListener {

    public EventDispatcher(MapController controller) {
        super(controller);
    }

    @Override
    public void onMarkerDragStart(MapMarker marker) {
        // Drag start, drag and drag end all go to the same drag listener, so setting it once
        // covers all three events; markers without a session are skipped.
        EventSession session = sessionsByHandler.get(marker);
        if(session != null && session.dragListener != null) {
            session.dragListener.onMarkerDragStart(marker);
        }
    }

    @Override
    public boolean onMarkerClick(MapMarker marker) {
        // The owning session's click listener decides the return value; a marker with no session,
        // or a session without a click listener, yields false.
        EventSession session = sessionsByHandler.get(marker);
        if(session != null && session.clickListener != null) {
            return session.clickListener.onMarkerClick(marker);
        }

        return false;
    }

    @Override
    public void onMarkerDragEnd(MapMarker marker) {
        EventSession session = sessionsByHandler.get(marker);
        if(session != null && session.dragListener != null) {
            session.dragListener.onMarkerDragEnd(marker);
        }
    }

    @Override
    public void onMarkerDrag(MapMarker marker) {
        EventSession session = sessionsByHandler.get(marker);
        if(session != null && session.dragListener != null) {
            session.dragListener.onMarkerDrag(marker);
        }
    }

    @Override
    protected void onAttached() {
        if(host != null) {
            host.setOnMapClickListener(this);
            host.addMarkerClickListener(this);
        }
    }

    public EventSession createSession() {
        return new EventSession();
    }

    @Override
    protected void onSessionRemoved(MapMarker marker) {
        host.addMarker(marker);
    }

    public class EventSession extends HandlerSession {
        private OnMarkerClickListener clickListener;
        private OnMarkerDragListener dragListener;

        /**
         * Registration follows creation at once, so events for the new marker find this session;
         * the marker is returned so the caller can later pass it to close().
         */
        public MapMarker open(MapMarkerOptions options) {
            MapMarker marker = host.addMarkerWithOptions(options);

            register(marker);

            return marker;
        }

        public boolean close(MapMarker marker) {
            return super.unregister(marker);
        }

        public void setClickListener(OnMarkerClickListener listener) {
            clickListener = listener;
        }

        public void setDragListener(OnMarkerDragListener listener) {
            dragListener = listener;
        }
    }
}
