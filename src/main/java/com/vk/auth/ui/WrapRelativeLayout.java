/*
 * Relative layout whose suggested minimum size is only its own minimum width and height, so a
 * background drawable's intrinsic size no longer enlarges it when it wraps its content.
 */
package com.vk.auth.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WrapRelativeLayout extends RelativeLayout {
    @Override
    protected int getSuggestedMinimumHeight() {
        return getMinimumHeight();
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return getMinimumWidth();
    }

    // Default-argument constructor: bit 2 resets the attributes, bit 4 the style attribute.
    public WrapRelativeLayout(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public WrapRelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Mask 4 keeps the given attributes and sets the default style attribute to 0.
     */
    public WrapRelativeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
}
