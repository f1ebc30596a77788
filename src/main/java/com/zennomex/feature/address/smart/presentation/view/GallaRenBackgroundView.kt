/*
 * Shows a fixed background drawable and, when enabled, erases a small circle near its top-right
 * corner. The erase uses a CLEAR transfer-mode paint drawn over the image in onDraw. The on/off
 * flag is stored in a SavedState when state is saved. On restore it goes back through
 * setShowCutout, which also triggers a redraw.
 */
package com.zennomex.feature.address.smart.presentation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.zennomex.feature.address.smart.R

import com.zennomex.core.util.DimensionUtils as DimensUtils


class GallaRenBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val cutoutPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private var showCutout = false

    init {
        // Rendering into the view's own software layer gives the CLEAR paint only this view's
        // pixels to erase.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setImageResource(R.drawable.background_smart_address_v2)
        elevation = resources.getDimension(R.dimen.smart_address_elevation)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showCutout) {
            // The circle's centre sits dotMargin in from the right and top edges, with radius
            // dotRadius. With 4dp and 12dp, the circle reaches 8dp past both edges, so only a
            // quarter-like arc shows inside the view.
            canvas.drawCircle(width.toFloat() - dotMargin, dotMargin, dotRadius, cutoutPaint)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            setShowCutout(state.getShowCutout())
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    @Suppress("USELESS_CAST")
    override fun onSaveInstanceState(): Parcelable? {
        val superSavedState = super.onSaveInstanceState()
        val ss = superSavedState?.let { SavedState(it) }
        return when {
            ss == null -> ss as Parcelable?
            else -> ss.apply { setShowCutout2(showCutout) } as Parcelable?
        }
    }

    fun setShowCutout(showCutout: Boolean) {
        this.showCutout = showCutout
        invalidate()
    }

    class SavedState(
        private val state: Parcelable,
        private var isShowCutout: Boolean = false
    ) : BaseSavedState(state) {

        fun getShowCutout() = isShowCutout

        fun setShowCutout2(value: Boolean) {
            isShowCutout = value
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The wrapped parent state is written first and the flag as 0/1 after it;
            // createFromParcel reads them back in this same order.
            dest.writeParcelable(state, flags)
            dest.writeInt(if (isShowCutout) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState =
                    SavedState(parcel.readParcelable(SavedState::class.java.classLoader)!!, parcel.readInt() != 0)

                override fun newArray(size: Int): Array<SavedState?> =
                    arrayOfNulls(size)
            }
        }
    }

    private companion object {
        /**
         * Computed once in the companion and shared by every instance of the view.
         */
        val dotRadius = DimensUtils.dp(12f)
        val dotMargin = DimensUtils.dp(4f)
    }
}
