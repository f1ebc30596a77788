/*
 * Reports the screen size in pixels as "widthxheight" from the context's display metrics, e.g.
 * 1080 by 2340 gives "1080x2340".
 */
package app.device2;

import android.content.Context;
import android.util.DisplayMetrics;

import model.SignalType;

/**
 * Device native screen resolution
 */
class ScreenSizeSignal extends BaseSignal<String> {
    private final Context context;

    ScreenSizeSignal(Context context) {
        super(SignalType.ScreenSize);
        this.context = context;
    }

    @Override
    protected String readValue() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
