/*
 * Button-like frame that inflates a text view and a progress wheel and shows one or the other. The
 * constructor reads text and an optional text-colour resource from attributes, then starts in the
 * idle state. setLoading switches between the two children and disables clicks while loading.
 * setTextColor tints both children from one colour resource.
 */
package com.vk.auth.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.pnikosis.materialishprogress.ProgressWheel;

import sdk.core.auth.R;

import sdk.core.ui.utils.ContextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VkLoadingButton extends FrameLayout {
    private boolean loading;
    private final ProgressWheel progressWheel;
    private final VkAuthTextView textView;

    // Default-argument constructor: bit 2 resets the attributes, bit 4 the style attribute.
    public VkLoadingButton(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> sparseArray) {
        // The bar colour is read before child state is restored and set back afterwards, so a
        // colour given through setTextColor survives the wheel's restoration.
        int barColor = this.progressWheel.getBarColor();
        super.dispatchRestoreInstanceState(sparseArray);
        this.progressWheel.setBarColor(barColor);
    }

    public final boolean getLoading() {
        return this.loading;
    }

    public final void setLoading(boolean isLoading) {
        this.loading = isLoading;
        if (isLoading) {
            this.progressWheel.setVisibility(0);
            this.textView.setVisibility(4);
            setClickable(false);
            return;
        }
        this.progressWheel.setVisibility(4);
        this.textView.setVisibility(0);
        setClickable(true);
    }

    public final CharSequence getText() {
        return this.textView.getText();
    }

    public final void setText(CharSequence text) {
        this.textView.setText(text);
    }

    public final void setTextColor(int resId) {
        this.textView.setTextColorStateList(resId);
        // The wheel takes only one colour, so the state list is resolved for a single state,
        // falling back to the list's default colour when that state has no entry.
        ColorStateList colorStateList = AppCompatResources.getColorStateList(getContext(), resId);
        ProgressWheel progressWheel = this.progressWheel;
        int[] iArr = new int[]{16842910};
        progressWheel.setBarColor(colorStateList.getColorForState(iArr, colorStateList.getDefaultColor()));
    }

    public VkLoadingButton(Context context, AttributeSet attributeSet, int i) {
        super(ContextUtils.wrap(context), attributeSet, i);
        // The layout is inflated into this frame and attached, so both children are found by id
        // inside it; the casts fail if the layout holds other view types.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.vk_auth_loader_button_layout, this, true);
        View findViewById = inflate.findViewById(R.id.vk_loading_btn_textView);
        this.textView = (VkAuthTextView) findViewById;
        findViewById = inflate.findViewById(R.id.vk_loading_btn_progress);
        this.progressWheel = (ProgressWheel) findViewById;
        // -1 is used when the attribute is absent, in which case setTextColor is not called
        // and the layout's own colours stay.
        int i2 = -1;
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.VkLoadingButton);
        try {
            // Calling setText here works only because textView was assigned above.
            setText(obtainStyledAttributes.getText(R.styleable.VkLoadingButton_android_text));
            i2 = obtainStyledAttributes.getResourceId(R.styleable.VkLoadingButton_android_textColor, -1);
        } finally {
            obtainStyledAttributes.recycle();
        }
        this.textView.setText(getText());
        if (i2 != -1) {
            setTextColor(i2);
        }
        // Puts the children into the non-loading arrangement and makes the frame clickable.
        setLoading(false);
    }

    public VkLoadingButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }
}
