/*
 * Base for objects that run one setup pass and report its outcome to a listener. attach stores the
 * listener, clears the pending message, runs the subclass setup, then finish notifies the listener
 * and drops it.
 */
package app.component2;

import android.content.Context;

import app.signal.ComponentStore;
import app.signal.StringUtils;

abstract class BaseFeatureHolder {

    private final ComponentStore preferences;

    private FeatureListener listener;

    private String pendingMessage;

    protected BaseFeatureHolder(Context context) {
        preferences = new ComponentStore(context);
    }

    /**
     * With no listener nothing happens; a null or empty message means success (onComplete), and
     * any other text goes to showMessage.
     */
    private void notifyListener() {
        if (listener != null) {
            if (StringUtils.isNullOrEmpty(pendingMessage)) {
                listener.onComplete();
            } else {
                listener.showMessage(pendingMessage);
            }
        }
    }

    protected void clearMessage() {
        pendingMessage = null;
    }

    protected void finish() {
        notifyListener();
        listener = null;
    }

    protected ComponentStore getPreferences() {
        return preferences;
    }

    public void attach(FeatureListener listener) {
        this.listener = listener;
        clearMessage();
        setup();
        finish();
    }

    protected abstract void setup();
}
