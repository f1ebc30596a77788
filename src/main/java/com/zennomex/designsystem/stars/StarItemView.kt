/*
 * Shows one rating star that crossfades between a normally tinted and a selected-tinted layer of
 * the same star drawable. A private flag decides which layer is visible, and setSelectedState
 * changes the drawable only when that flag actually changes. The flag survives view recreation by
 * wrapping the superclass state in SavedState, which writes and reads the flag after the wrapped
 * state.
 */
package com.zennomex.designsystem.stars

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import animation.CrossfadeDrawable
import resources.DrawableRes
import resources.StyleAttrRes
import shadow.loadTintedDrawable as getTintedDrawable

class StarItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The first layer stands for the unselected look and the second for the selected look;
     * updateDrawable switches between them.
     */
    private val starDrawable: CrossfadeDrawable = CrossfadeDrawable(
        firstLayerDrawable = context.getTintedDrawable(DrawableRes.star, StyleAttrRes.starNormal) as Drawable,
        secondLayerDrawable = context.getTintedDrawable(DrawableRes.star, StyleAttrRes.starSelected) as Drawable
    )

    init {
        setImageDrawable(starDrawable)
    }

    /**
     * Starts unselected; isStarSelected reports it and updateDrawable reads it to pick the visible
     * layer.
     */
    private var isSelectedState = false

    private fun updateDrawable() =
        if (isSelectedState) {
            starDrawable.showSecondLayer()
        } else {
            starDrawable.showFirstLayer()
        }

    fun isStarSelected() = isSelectedState

    fun setSelectedState(value: Boolean) {
        // Skips the layer switch when the value is unchanged, so repeated calls with the same
        // value leave the drawable alone.
        if (isSelectedState != value) {
            isSelectedState = value
            updateDrawable()
        }
    }

    /**
     * Restores the wrapped superclass state first, then re-applies the flag through
     * setSelectedState so the drawable follows it.
     */
    override fun onRestoreInstanceState(state: Parcelable?) =
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            setSelectedState(state.selectedState)
        } else super.onRestoreInstanceState(state)

    /**
     * When the superclass returns null state, nothing is saved and the selection flag is lost.
     */
    override fun onSaveInstanceState(): Parcelable? =
        super.onSaveInstanceState()?.let { parcelable ->
            SavedState(parcelable = parcelable).also { it.selectedState = isSelectedState }
        }

    private class SavedState(
        private val parcelable: Parcelable,
        var selectedState: Boolean = false
    ) : BaseSavedState(parcelable) {
        /**
         * Writes the wrapped state, then the flag as 1 or 0; createFromParcel reads them back in
         * this same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(parcelable, flags)
            dest.writeInt(if (selectedState) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = SavedStateCreator()
        }

        class SavedStateCreator : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel) =
                SavedState(
                    parcelable = parcel.readParcelable(SavedState::class.java.classLoader),
                    selectedState = parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<out SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
