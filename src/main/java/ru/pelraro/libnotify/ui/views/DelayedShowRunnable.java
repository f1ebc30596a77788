/*
 * Runnable posted to show a ProgressBarWithDelay later; it makes the bar visible only if
 * shouldShow is still true when it runs.
 */
package ru.pelraro.libnotify.ui.views;

import android.view.View;

public final class DelayedShowRunnable implements Runnable {
    final ProgressBarWithDelay progressBar;

    public DelayedShowRunnable(ProgressBarWithDelay progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        if (progressBar.shouldShow) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
