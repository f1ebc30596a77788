/*
 * Supplies a LinearSmoothScroller that StickyRecyclerView's layout manager starts for programmatic
 * smooth scrolls; it keeps all inherited targeting and deceleration and changes only the time
 * spent per pixel.
 */
package com.vk.auth.ui.fastlogin;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

final class FastSmoothScroller extends LinearSmoothScroller {
    FastSmoothScroller(RecyclerView recyclerView, Context context) {
        super(context);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Dividing time per pixel by 4 makes the scroll four times faster.
        return super.calculateSpeedPerPixel(displayMetrics) / 4.0f;
    }
}
