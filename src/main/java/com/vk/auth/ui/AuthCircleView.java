/*
 * Shows one child view cropped to a circle, with a ring stroked over its edge. setCircleView puts
 * that view at index 0 and stores the ring's width and colour in strokePaint. drawChild draws that
 * child, then erases every pixel outside its inscribed circle and strokes the ring, and later
 * children draw normally on top. The path and both paints are built once in the constructor and
 * reused on every draw.
 */
package com.vk.auth.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import sdk.core.ui.utils.ContextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AuthCircleView extends FrameLayout {
    private final Path clipPath;
    private final Paint clearPaint;
    private View circleView;
    private final Paint strokePaint;

    // Default-argument constructor: bit 2 resets the attributes, bit 4 the style attribute.
    public AuthCircleView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Bit 2 of the mask sets the stroke width to 0 and bit 4 sets the colour to 0 before
     * delegating.
     */
    public static void setCircleViewDefaults$default(AuthCircleView authCircleView, View view, float f, int i, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            f = 0.0f;
        }
        if ((i2 & 4) != 0) {
            i = 0;
        }
        authCircleView.setCircleView(view, f, i);
    }

    public final void setCircleView(View view, float strokeWidth, int color) {
        // The previous circle view is removed first, so at most one such child is kept.
        if (this.circleView != null) {
            removeView(this.circleView);
        }
        this.circleView = view;
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.strokePaint.setColor(color);
        addView(view, 0, new LayoutParams(-1, -1));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child.equals(this.circleView)) {
            float centerX = (child.getLeft() + child.getRight()) / 2.0f;
            float centerY = (child.getTop() + child.getBottom()) / 2.0f;
            // The circle fits the shorter side: a 100×80 child gets radius 40.
            float radius = Math.min(child.getWidth(), child.getHeight()) / 2.0f;
            // Clear everything outside the circle, then draw its border.
            this.clipPath.reset();
            this.clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            canvas.drawPath(this.clipPath, this.clearPaint);
            // A stroke is centred on its path, so the radius shrinks by half the width to keep the
            // ring inside the cropped area: radius 40 and width 4 give a ring from 36 to 40.
            canvas.drawCircle(centerX, centerY, radius - this.strokePaint.getStrokeWidth() / 2, this.strokePaint);
        }
        return result;
    }

    public AuthCircleView(Context context, AttributeSet attributeSet, int i) {
        super(ContextUtils.wrap(context), attributeSet, i);
        Path path = new Path();
        // The inverse fill makes drawing the circle cover everything outside it rather than
        // inside.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        this.clipPath = path;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC with colour 0 replaces pixels with transparent ones instead of blending, which is
        // what erases the outside.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColor(0);
        this.clearPaint = paint;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        this.strokePaint = paint;
        setLayerType(1, null);
    }

    public AuthCircleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
}
