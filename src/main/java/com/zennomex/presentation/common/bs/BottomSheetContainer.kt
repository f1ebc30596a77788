/*
 * Wraps a FrameLayout as a bottom sheet whose behavior is looked up on first use and cast to
 * MainBottomSheetBehavior. expand, collapse and hide go through setBottomSheetPeekHeight and that
 * behavior. savedPeekHeight keeps the last positive peek value, so collapse can bring the sheet
 * back after hide set it to zero. The value is written into a SavedState parcel and read back on
 * restore.
 */
package com.zennomex.presentation.common.bs

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zennomex.ui.view.MainBottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Resolved lazily rather than in init, since BottomSheetBehavior.from needs the view's layout
     * params to carry a behavior; the cast then requires that behavior to be a
     * MainBottomSheetBehavior.
     */
    val behavior: MainBottomSheetBehavior<BottomSheetContainer> by lazy { resolveBehavior() }
    private var savedPeekHeight = 0
    var containerCallback: BottomSheetBehavior.BottomSheetCallback? = null

    init {
        clipToPadding = false
        // Clickable, so touches on the sheet are consumed by it instead of reaching views
        // underneath.
        isClickable = true
    }

    private fun resolveBehavior(): MainBottomSheetBehavior<BottomSheetContainer> {
        return BottomSheetBehavior.from(this) as MainBottomSheetBehavior<BottomSheetContainer>
    }

    fun expand() {
        behavior.b(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun collapse() {
        // Example: after setBottomSheetPeekHeight(120) then hide(), savedPeekHeight is still 120,
        // so collapse restores 120; if no positive value was ever set, the behavior's c() value is
        // passed back instead.
        if (savedPeekHeight != 0) {
            setBottomSheetPeekHeight(savedPeekHeight)
        } else {
            setBottomSheetPeekHeight(behavior.c())
        }
        behavior.b(BottomSheetBehavior.STATE_COLLAPSED)
    }

    fun hide() {
        // Zero is passed on but not stored, which keeps the earlier value for collapse.
        setBottomSheetPeekHeight(0)
        behavior.b(BottomSheetBehavior.STATE_COLLAPSED)
    }

    fun setBottomSheetPeekHeight(peekHeight: Int) {
        if (peekHeight > 0) savedPeekHeight = peekHeight

        behavior.a(peekHeight)
    }

    // A moving or half expanded sheet counts as open; with no peek height a collapsed sheet counts as closed.
    fun isOpen(): Boolean {
        return when {
            behavior.f() == BottomSheetBehavior.STATE_HALF_EXPANDED ||
                    behavior.f() == BottomSheetBehavior.STATE_DRAGGING ||
                    behavior.f() == BottomSheetBehavior.STATE_SETTLING -> true
            behavior.c() == 0 -> when {
                behavior.f() == BottomSheetBehavior.STATE_COLLAPSED ||
                        behavior.f() == BottomSheetBehavior.STATE_HIDDEN -> false
                else -> true
            }
            else -> behavior.f() != BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The !! throws if the FrameLayout state is null.
        val ss = BottomSheetContainer.SavedState(super.onSaveInstanceState()!!)
        ss.peekHeight = savedPeekHeight
        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            val ss = state as SavedState?
            super.onRestoreInstanceState(ss!!.superState)
            savedPeekHeight = ss.peekHeight
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    class SavedState(
        private val state: Parcelable,
        var peekHeight: Int = 0
    ) : View.BaseSavedState(state) {

        // The wrapped super state is written by this class itself, followed by the peek height.
        override fun writeToParcel(out: Parcel, flags: Int) {
            // createFromParcel reads these two fields in this same order, so the two must change
            // together.
            out.writeParcelable(state, flags)
            out.writeInt(this.peekHeight)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BottomSheetContainer.SavedState> = object : Parcelable.Creator<BottomSheetContainer.SavedState> {
                override fun createFromParcel(`in`: Parcel): BottomSheetContainer.SavedState {
                    return BottomSheetContainer.SavedState(
                        `in`.readParcelable<Parcelable>(BottomSheetContainer.SavedState::class.java.classLoader)!!,
                        `in`.readInt()
                    )
                }

                override fun newArray(size: Int): Array<BottomSheetContainer.SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
