/*
 * Frame holding a delayed progress bar, inflated from a layout, with an ImageView built from the
 * same XML attributes added above it; imageUrl records the current request so ImageLoadCallback
 * can drop stale downloads.
 */
package ru.pelraro.libnotify.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import notify.lib.core.Layouts;

public class NotifyImageView extends FrameLayout {
    
    public String imageUrl = null;
    public ImageView imageView;
    public ProgressBarWithDelay progressBar;

    public NotifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = (ProgressBarWithDelay) LayoutInflater.from(context).inflate(Layouts.view_progressbar_with_delay, this, false);
        addView(progressBar);
        // Passing the same attrs lets image attributes set in XML reach the inner ImageView.
        imageView = new ImageView(context, attrs, 0);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(imageView);
    }
}
