/*
 * Routes circle clicks to per-session listeners: sessions come from createSession(), and
 * onCircleClick() looks up the session owning the clicked MapOverlay in the shared handler map and
 * forwards the event.
 */
package dispatch;

import app.map2.MapOverlay;

import map.overlay.MapController;

import ui.map.listener.OnCircleClickListener;

public class ActionDispatcher extends HandlerRegistry<MapOverlay, ActionDispatcher.ActionSession>
implements OnCircleClickListener {

    public ActionDispatcher(MapController controller) {
        super(controller);
    }

    @Override
    public void onCircleClick(MapOverlay circle) {
        // A circle with no owning session, or whose session has no listener set, is ignored
        // silently.
        ActionSession session = sessionsByHandler.get(circle);
        if(session != null && session.listener != null) {
            session.listener.onCircleClick(circle);
        }
    }

    @Override
    protected void onAttached() {
        if(host != null) {
            host.addCameraIdleListener(this);
        }
    }

    public ActionSession createSession() {
        return new ActionSession();
    }

    @Override
    protected void onSessionRemoved(MapOverlay circle) {
        host.addCircle(circle);
    }

    public class ActionSession extends HandlerSession {
        private OnCircleClickListener listener;

        public void setOnCircleClickListener(OnCircleClickListener listener) {
            this.listener = listener;
        }

        /**
         * Returns false and changes nothing when this session does not hold the circle; otherwise
         * the base class drops it from the map and calls onSessionRemoved().
         */
        public boolean handle(MapOverlay circle) {
            return super.unregister(circle);
        }
    }
}
