/*
 * Shows a fixed background drawable with rounded corners and can clear a circular hole near its
 * top-right corner. setShowCutout stores the flag and requests a redraw, and onDraw clears the
 * circle after the image has been painted. The flag is kept across view recreation through
 * SavedState, which is written and read with the standard parcel calls.
 */
package com.zennomex.ui.view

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
import com.zennomex.R
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.util.dp
import com.zennomex.util.readBool
import com.zennomex.util.writeBool

class GallaRenBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private companion object {
        /**
         * The radius is larger than the margin, so the circle spills past the top and right edges.
         * With a 4dp margin and a 12dp radius, the hole reaches 16dp in from each of those edges.
         */
        private val cutoutRadius = 12f.dp
        private val cutoutMargin = 4f.dp
    }

    // CLEAR mode punches a transparent hole into the drawn background
    private val cutoutPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * The base view state does not hold this flag, so it is saved separately in SavedState.
     */
    private var showCutout = false

    init {
        // Software layer is needed for the CLEAR xfermode to take effect
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setImageResource(R.drawable.bg_address_button)
        ViewUtils.updateRadius(this, R.dimen.address_button_corner_radius)
    }

    fun setShowCutout(showCutout: Boolean) {
        this.showCutout = showCutout
        // Without invalidate, the new flag would only show on the next redraw triggered by
        // something else.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The circle is drawn after super, so it clears pixels of the image that is already on the
        // canvas.
        super.onDraw(canvas)
        if (showCutout) {
            canvas.drawCircle(
                width.toFloat() - cutoutMargin,
                cutoutMargin,
                cutoutRadius,
                cutoutPaint
            )
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // When the superclass returns no state, the flag is not saved and falls back to false
        // after recreation.
        val superState = super.onSaveInstanceState() ?: return null
        val state = SavedState(superState)
        state.showCutout = showCutout
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // Going through the setter also triggers a redraw with the restored flag.
            setShowCutout(state.showCutout)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    class SavedState : View.BaseSavedState {

        var showCutout = false

        constructor(superState: Parcelable) : super(superState)

        /**
         * The flag is read after the super state, in the same order that writeToParcel writes it.
         */
        private constructor(source: Parcel) : super(source) {
            showCutout = source.readBool()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeBool(showCutout)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel) = SavedState(source)
                override fun newArray(size: Int) = arrayOfNulls<SavedState?>(size)
            }
        }
    }
}
