/*
 * Text view that, when built with attributes, reads one colour resource id from them and applies
 * it as a colour state list resolved through AppCompatResources. setTextColorStateList does the
 * same for an id the caller gives but does not update the stored id.
 */
package com.vk.auth.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import sdk.core.ui.utils.ContextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class VkAuthTextView extends AppCompatTextView {
    private int textColorResId;

    // Default-argument constructor: bit 2 resets the attributes, bit 4 the style attribute.
    public VkAuthTextView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 16842884 : i);
    }

    private final void applyTextColor() {
        // Id 0 means no resource was found, so the text colour set up by super stays.
        if (this.textColorResId != 0) {
            setTextColor(AppCompatResources.getColorStateList(getContext(), this.textColorResId));
        }
    }

    public final void setTextColorStateList(int resId) {
        setTextColor(AppCompatResources.getColorStateList(getContext(), resId));
    }

    public VkAuthTextView(Context context, AttributeSet attributeSet, int i) {
        super(ContextUtils.wrap(context), attributeSet, i);
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, new int[]{16842904});
        // A failure while reading or resolving the colour is ignored, and the array is still
        // recycled below.
        try {
            // With null attributes the id stays 0 and nothing is applied.
            if (attributeSet != null) {
                this.textColorResId = obtainStyledAttributes.getResourceId(0, 0);
            }
            applyTextColor();
        } catch (Throwable unused) {
        }
        obtainStyledAttributes.recycle();
    }

    public VkAuthTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
}
