/*
 * FrameLayout that caps its own height at a fraction of its parent's height, read from the
 * maxHeightPercent XML attribute. While attached to a window it listens to its parent's layout
 * changes, and on each one it lowers its layout params height whenever the current height is over
 * the cap.
 */
package ru.pelraro.libnotify.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import notify.lib.core.Styleables;

public class FrameLayoutWithSizeLimit extends FrameLayout implements View.OnLayoutChangeListener {
    
    private final float maxHeightPercent;

    public FrameLayoutWithSizeLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(
                attrs, Styleables.FrameLayoutWithSizeLimit, 0, 0);
        // The default of -1 means no attribute was set, and any negative value turns the cap check
        // below off.
        maxHeightPercent = styledAttributes.getFloat(Styleables.FrameLayoutWithSizeLimit_maxHeightPercent, -1);
        styledAttributes.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof View) {
            ((View) getParent()).addOnLayoutChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener here mirrors the attach step, so a detached view no longer gets
        // resized by its old parent.
        if (getParent() instanceof View) {
            ((View) getParent()).removeOnLayoutChangeListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int currentHeight = getHeight();
        // Limit the height to the configured fraction of the parent's height
        int maxHeight = (int) (view.getHeight() * maxHeightPercent);
        // Example: a parent of 1000 px with fraction 0.5 and a current height of 700 px gives a
        // height of 500; a current height of 400 is left alone, so this class only ever shrinks
        // the view.
        if (maxHeightPercent >= 0 && maxHeight < currentHeight) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = maxHeight;
            setLayoutParams(layoutParams);
        }
    }
}
