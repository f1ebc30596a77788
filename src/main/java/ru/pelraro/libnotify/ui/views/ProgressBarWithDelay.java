/*
 * Progress bar that starts hidden and carries a shouldShow flag, which DelayedShowRunnable checks
 * before showing it and ImageLoadCallback clears.
 */
package ru.pelraro.libnotify.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarWithDelay extends ProgressBar {

    public boolean shouldShow = false;

    public ProgressBarWithDelay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
