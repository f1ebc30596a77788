/*
 * An edit text that passes each selection change to one stored listener after the base class has
 * handled it.
 */
package com.zennomex.designsystem.textinput

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import app.phone2.OnSelectionChangedListener
import app.phone2.SelectionNotifier

/**
 * TextInputEditText that reports selection changes to a listener.
 */
class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr), SelectionNotifier {

    private var selectionListener: OnSelectionChangedListener? = null

    /**
     * TextView calls this as the cursor or selection moves. With no listener set, only the base
     * behaviour runs.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionListener?.onSelectionChanged(selStart, selEnd)
    }

    fun setOnSelectionChangedListener(listener: TextInputListener) {
        // Accepts the listener but does not store it.
    }

    /**
     * Replaces any earlier listener, and null stops forwarding.
     */
    override fun setOnSelectionChangedListener(listener: OnSelectionChangedListener?) {
        selectionListener = listener
    }
}
