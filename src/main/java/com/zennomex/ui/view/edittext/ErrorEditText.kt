/*
 * Provides a base edit text with an extra error drawable state, so backgrounds or selectors can
 * react to R.attr.state_error, and keeps that flag across instance-state save and restore through
 * its own SavedState parcel. It also reports key-down codes to an optional listener before normal
 * dispatch and starts with a transparent background.
 */
package com.zennomex.ui.view.edittext

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.zennomex.R
import com.zennomex.ui.view.OnKeyDispatchListener

open class ErrorEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    private var errorState = false
    var dispatchKeyListener: OnKeyDispatchListener? = null

    init {
        setBackgroundResource(R.color.transparent)
        refreshDrawableState()
    }

    open fun setErrorState(errorState: Boolean) {
        // Only a real change refreshes the drawable state, so repeated calls with the same value
        // do nothing.
        if (this.errorState != errorState) {
            this.errorState = errorState
            refreshDrawableState()
        }
    }

    /**
     * Only ACTION_DOWN events reach the listener, and the listener cannot stop dispatch: the event
     * always goes on to the superclass.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            dispatchKeyListener?.onKeyDispatched(event.keyCode)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (errorState) {
            // One extra slot is requested so that state_error fits into the array returned by the
            // superclass.
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            mergeDrawableStates(drawableState, errorStateSet)
            return drawableState
        } else {
            return super.onCreateDrawableState(extraSpace)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Only a SavedState carries the flag; any other parcel goes to the superclass unchanged
        // and the flag is left as it is.
        if (state is SavedState) {
            super.onRestoreInstanceState(state.getSuperState())
            this.errorState = state.getErrorState()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // When the superclass saves nothing, null is returned and the error flag is not kept.
        val state = super.onSaveInstanceState()?.let { SavedState(it) }
        state?.setErrorState2(errorState)
        return state
    }

    companion object {
        private val errorStateSet = intArrayOf(R.attr.state_error)
    }

    class SavedState(private val superState: Parcelable, private var errorState: Boolean = false) : View.BaseSavedState(superState) {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the superclass state first and then the flag as 1 or 0; createFromParcel reads
         * them back in this same order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(superState, flags)
            out.writeInt(if (errorState) 1 else 0)
        }

        fun getErrorState(): Boolean {
            return errorState
        }

        fun setErrorState2(value: Boolean) {
            errorState = value
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = SavedStateCreator()
        }

        class SavedStateCreator : Parcelable.Creator<SavedState> {
            override fun createFromParcel(source: Parcel): SavedState {
                return SavedState(
                    source.readParcelable<Parcelable>(SavedState::class.java.classLoader),
                    source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }

        }
    }
}
