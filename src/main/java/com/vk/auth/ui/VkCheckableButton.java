/*
 * Image button that implements Checkable by keeping a flag, exposing it as an extra drawable state
 * so state-list drawables can react, and saving it across instance-state round trips. setChecked
 * and toggle both pass through one change check that refreshes the drawable state. CustomState
 * wraps the superclass state plus the flag in a parcel.
 */
package com.vk.auth.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VkCheckableButton extends AppCompatImageButton implements Checkable {
    private static final int[] CHECKED_STATE_SET;
    private boolean checked;

    private static final class CustomState extends View.BaseSavedState {
        /**
         * Android needs this public static creator to rebuild the state object from a parcel.
         */
        public static final Parcelable.Creator<CustomState> CREATOR = new Parcelable.Creator<CustomState>() {
            @Override
            public CustomState createFromParcel(Parcel source) {
                return new CustomState(source);
            }

            @Override
            public CustomState[] newArray(int size) {
                return new CustomState[size];
            }
        };
        private boolean checked;

        public CustomState(Parcelable parcelable) {
            super(parcelable);
        }

        public final void setChecked(boolean z) {
            this.checked = z;
        }

        public final boolean getChecked() {
            return this.checked;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            // The flag is written as an int after the super state; the parcel constructor reads in
            // the same order and turns any non-zero value back into true.
            parcel.writeInt(this.checked ? 1 : 0);
        }

        public CustomState(Parcel parcel) {
            super(parcel);
            boolean z = false;
            if (parcel.readInt() != 0) {
                z = true;
            }
            this.checked = z;
        }
    }

    // Default-argument constructor: bit 2 resets the attributes, bit 4 the style attribute.
    public VkCheckableButton(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Any other state object is passed to super unchanged.
        if (!(parcelable instanceof CustomState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        CustomState customState = (CustomState) parcelable;
        super.onRestoreInstanceState(customState.getSuperState());
        // The flag is set and the drawable state refreshed so the drawable shows it at once.
        this.checked = customState.getChecked();
        refreshDrawableState();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        CustomState customState = new CustomState(super.onSaveInstanceState());
        customState.setChecked(this.checked);
        return customState;
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public final void setChecked(boolean z) {
        // The refresh is skipped when the value is unchanged, so repeated calls do no work.
        if (z != this.checked) {
            this.checked = z;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int i) {
        int[] drawableState;
        if (this.checked) {
            // Asking super for extra slots equal to the checked set's length leaves room for the
            // merge to append it: with extraSpace 0, super's array has one free slot, which the
            // merge fills.
            drawableState = mergeStates(super.onCreateDrawableState(i + CHECKED_STATE_SET.length), CHECKED_STATE_SET);
        } else {
            drawableState = super.onCreateDrawableState(i);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }

    public static final int[] mergeStates(int[] iArr, int[] iArr2) {
        return View.mergeDrawableStates(iArr, iArr2);
    }

    public VkCheckableButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    static {
        // Single-entry state set that is appended only while checked.
        int[] iArr = new int[]{16842912};
        CHECKED_STATE_SET = iArr;
    }
}
