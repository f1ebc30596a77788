/*
 * Extends the AppCompat edit text with a custom error drawable state, a selection listener and
 * saved-state support. setErrorState flips a flag and refreshes the drawable state, which makes
 * onCreateDrawableState merge state_error into the states the background and drawables see. The
 * flag survives configuration changes because the parent state is wrapped in SavedState.
 */
package com.zennomex.ui.view.edittext

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.zennomex.R
import com.zennomex.designsystem.textinput.TextInputListener
import app.phone2.OnSelectionChangedListener
import app.phone2.SelectionNotifier

open class AuthEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), SelectionNotifier {

    private var selectionListener: OnSelectionChangedListener? = null
    private var isInErrorState: Boolean = false

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (isInErrorState) {
            // One extra slot is requested so that mergeDrawableStates has room for the single
            // error state.
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            View.mergeDrawableStates(drawableState, errorStateSet)
            return drawableState
        } else {
            return super.onCreateDrawableState(extraSpace)
        }
    }

    /**
     * Calls that pass the current value are ignored, so the drawable state is refreshed only on a
     * real change.
     */
    open fun setErrorState(errorState: Boolean) {
        if (isInErrorState != errorState) {
            isInErrorState = errorState
            refreshDrawableState()
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            val savedState = state
            super.onRestoreInstanceState(savedState.superState)
            isInErrorState = savedState.errorState
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // When the parent returns no state, this method returns null and the error flag is not
        // saved.
        val state = if (superState != null) {
            SavedState(superState)
        } else {
            null
        }
        state?.errorState = isInErrorState
        return state
    }

    open fun setOnSelectionChangedListener(listener: TextInputListener) {
    }

    /**
     * The parent handler runs first, and then any listener registered through the
     * SelectionNotifier setter is told the new range.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionListener?.onSelectionChanged(selStart, selEnd)
    }

    override fun setOnSelectionChangedListener(listener: OnSelectionChangedListener?) {
        selectionListener = listener
    }

    /**
     * Simple saved state class that stores the parent state of the edit text along with
     * a [Boolean] indicating whether the edit text component is in the error state.
     */
    class SavedState(
        private val state: Parcelable,
        var errorState: Boolean = false
    ) : BaseSavedState(state) {

        /**
         * createFromParcel reads the parent state and then the flag as an int, in the same order
         * writeToParcel writes them. Any non-zero int restores true.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(
                    state = parcel.readParcelable(
                        SavedState::class.java.classLoader),
                    errorState = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(state, flags)
            dest.writeInt(if (errorState) 1 else 0)
        }
    }

    companion object {
        /**
         * The state set for the error state.
         */
        private val errorStateSet = intArrayOf(R.attr.state_error)
    }

    init {
        // The background is set to a transparent color, and refreshDrawableState applies the
        // initial, non-error state.
        setBackgroundResource(R.color.transparent)
        refreshDrawableState()
    }
}
