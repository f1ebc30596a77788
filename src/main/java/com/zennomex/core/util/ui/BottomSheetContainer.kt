/*
 * Acts as a bottom sheet view, mapping four named states onto its MainBottomSheetBehavior, which
 * is fetched lazily from the layout params. COLLAPSED uses a caller-set custom peek when one
 * exists, otherwise 48% of screen height minus the status bar inset. MINIMIZED uses a fixed 12dp
 * peek. After attach, an insets listener keeps the insets current and pushes the recomputed max
 * height into the behavior. Only the custom peek height survives instance-state save and restore.
 */
package com.zennomex.core.util.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ui.dimens.Dimens
import app.ui.insets.getSystemBarsInsets
import app.ui.insets.setInsetsListener

class BottomSheetContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class State {
        EXPANDED, COLLAPSED, MINIMIZED, HIDDEN
    }

    private val minimizedPeekHeight: Int = Dimens.dpToPx(12)
    private var customCollapsedPeekHeight = 0
    /**
     * Read fresh each time: a 2000px screen with a 100px status bar gives maxHeight 1900 and a
     * peek of 912.
     */
    private val collapsedPeekHeight: Int
        get() {
            val collapsedSizePt = 0.48f
            return (maxHeight * collapsedSizePt).toInt()
        }
    private val maxHeight: Int
        get() = Dimens.getScreenHeight(context) - topInset

    private var topInset = 0
    private var bottomInset = 0
    var containerCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private var state: State = State.COLLAPSED
    /**
     * BottomSheetBehavior.from throws unless the layout params hold a BottomSheetBehavior, and the
     * cast fails for any type other than MainBottomSheetBehavior.
     */
    val behavior: MainBottomSheetBehavior<BottomSheetContainer> by lazy { asMainBehavior(this) }

    /**
     * Besides the motion states, a resting expanded sheet counts as moving, and with a non-zero
     * peek so does a resting collapsed one; only hidden, or collapsed with a zero peek, reads
     * false.
     */
    val isMoving: Boolean
        get() {
            return behavior.state == BottomSheetBehavior.STATE_DRAGGING ||
                behavior.state == BottomSheetBehavior.STATE_SETTLING ||
                behavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED ||
                if (behavior.peekHeight == 0) {
                    behavior.state != BottomSheetBehavior.STATE_COLLAPSED && behavior.state != BottomSheetBehavior.STATE_HIDDEN
                } else {
                    behavior.state != BottomSheetBehavior.STATE_HIDDEN
                }
        }

    init {
        clipToPadding = false
        isClickable = true
        setState(state)
    }

    companion object {
        private fun asMainBehavior(container: BottomSheetContainer) = BottomSheetBehavior.from(container) as MainBottomSheetBehavior<BottomSheetContainer>

        private fun updateInsets(container: BottomSheetContainer, view: View, insets: WindowInsetsCompat) {
            container.topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            container.bottomInset = insets.getSystemBarsInsets().bottom
            container.behavior.maxHeight = container.maxHeight
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Seeds the max height before the first insets arrive, while topInset is still 0.
        behavior.maxHeight = maxHeight
        setInsetsListener { view, insets -> updateInsets(this, view, insets) }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // The named state and the behavior's peek are not reapplied here.
            this.customCollapsedPeekHeight = state.customCollapsedPeekHeight
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState() ?: return null
        return SavedState(superState).apply {
            customCollapsedPeekHeight = this@BottomSheetContainer.customCollapsedPeekHeight
        }
    }

    fun setHideable(isHideable: Boolean) {
        behavior.isHideable = isHideable
    }

    fun setPeekHeight(peekHeight: Int, animate: Boolean = false) {
        // Only positive heights are remembered, so the setPeekHeight(0) in HIDDEN keeps the last
        // custom height for the next COLLAPSED.
        if (peekHeight > 0) this.customCollapsedPeekHeight = peekHeight
        behavior.setPeekHeight(peekHeight, animate)
    }

    fun setState(state: State, animate: Boolean = false) {
        // Compares only with the last requested state, so a repeat is ignored even after the user
        // drags the sheet elsewhere.
        if (state == this.state) return
        this.state = state
        when (state) {
            State.EXPANDED -> behavior.expand()
            State.COLLAPSED -> {
                if (customCollapsedPeekHeight > 0) {
                    setPeekHeight(customCollapsedPeekHeight, animate)
                } else {
                    setPeekHeight(collapsedPeekHeight, animate)
                }
                behavior.collapse()
            }
            State.MINIMIZED -> {
                // Bypasses the custom-peek record and always animates; no other branch clears the
                // gesture-inset flag.
                behavior.setGestureInsetBottomIgnored(true)
                behavior.setPeekHeight(minimizedPeekHeight, true)
                behavior.collapse()
            }
            State.HIDDEN -> {
                setPeekHeight(0)
                // A non-hideable sheet collapses to the zero peek instead.
                if (behavior.isHideable) {
                    behavior.hide()
                } else {
                    behavior.collapse()
                }
            }
        }
    }

    /**
     * Writes the nested state, then the peek height; CREATOR reads them back in that order.
     */
    class SavedState(
        private val state: Parcelable,
        var customCollapsedPeekHeight: Int = 0
    ) : BaseSavedState(state) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(state, flags)
            dest.writeInt(customCollapsedPeekHeight)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel) = SavedState(
                    state = parcel.readParcelable<Parcelable>(SavedState::class.java.classLoader)!!,
                    customCollapsedPeekHeight = parcel.readInt()
                )
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
