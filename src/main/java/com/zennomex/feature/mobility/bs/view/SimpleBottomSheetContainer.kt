/*
 * A FrameLayout used as a bottom sheet whose behavior must be a NestedViewBottomSheetBehavior. It
 * passes callbacks, hideability and state changes to that behavior and saves the peek height
 * across instance-state save and restore. A peek height of 0 means that a collapsed sheet shows
 * nothing, so the toggles and isVisible branch on it. Every member that touches behavior triggers
 * its lazy lookup, so these members are usable only once the view has layout params that carry
 * that behavior.
 */
package com.zennomex.feature.mobility.bs.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SimpleBottomSheetContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleApp: Int = 0
) : FrameLayout(context, attrs, defStyleApp) {

    init {
        clipToPadding = false
        // A clickable view consumes touches, so taps on the sheet do not fall through to views
        // beneath it.
        isClickable = true
    }

    /**
     * BottomSheetBehavior.from throws if the layout params carry no BottomSheetBehavior, and the
     * cast throws if they carry another subclass. The scroll-view search runs once, on first
     * access, so scrolling children added later are not found.
     */
    private val behavior: NestedViewBottomSheetBehavior<SimpleBottomSheetContainer> by lazy {
        (BottomSheetBehavior.from(this) as NestedViewBottomSheetBehavior<SimpleBottomSheetContainer>).apply {
            bindScrollView(this@SimpleBottomSheetContainer)
        }
    }

    fun addBottomSheetCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
        behavior.addBottomSheetCallback(callback)
    }

    fun removeBottomSheetCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
        behavior.removeBottomSheetCallback(callback)
    }

    fun setHideable(hideable: Boolean) {
        behavior.isHideable = hideable
    }

    /**
     * With peek height 0, collapsed would hide the sheet, so it expands instead. For example, peek
     * 0 gives EXPANDED and peek 200 gives COLLAPSED.
     */
    fun toggleExpanded() {
        if (peekHeight == 0) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * With peek height 0, COLLAPSED already shows nothing. Any other peek height moves the sheet
     * to HIDDEN.
     */
    fun toggleSheetState() {
        if (peekHeight == 0) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    fun collapseIfScrolled() {
        behavior.collapseIfScrolled()
    }

    /**
     * HIDDEN gives false, and COLLAPSED with peek 0 gives false. Every other state is visible. For
     * example, COLLAPSED with peek 150 gives true.
     */
    fun isVisible(): Boolean {
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            return false
        }
        return behavior.state != BottomSheetBehavior.STATE_COLLAPSED || peekHeight != 0
    }

    fun isSettling(): Boolean {
        return behavior.state == BottomSheetBehavior.STATE_SETTLING
    }

    /**
     * Reading or writing goes straight to the behavior, so it also resolves the lazy behavior.
     */
    var peekHeight: Int
        get() = behavior.peekHeight
        set(peekHeight) {
            behavior.peekHeight = peekHeight
        }

    override fun onRestoreInstanceState(state: Parcelable) {
        // A state that this class did not save is passed to the superclass unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        peekHeight = state.peekHeight
    }

    override fun onSaveInstanceState(): Parcelable? {
        val parcelable = super.onSaveInstanceState()
        // When the superclass saves nothing, the peek height is not saved either.
        if (parcelable == null) return null
        val savedState = SavedState(parcelable)
        savedState.peekHeight = peekHeight
        return savedState
    }

    /**
     * Parcel layout is the wrapped superclass state as a nested parcelable and then the peek
     * height. ParcelCreator reads the two back in that order.
     */
    class SavedState(
        private val state: Parcelable,
        var peekHeight: Int = 0
    ) : View.BaseSavedState(state) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(state, flags)
            parcel.writeInt(peekHeight)
        }

        companion object {
            @JvmField
            val CREATOR = ParcelCreator()
        }

        class ParcelCreator : Parcelable.Creator<SavedState> {
            override fun createFromParcel(`in`: Parcel): SavedState {
                return SavedState(`in`.readParcelable(SavedState::class.java.classLoader), `in`.readInt())
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
