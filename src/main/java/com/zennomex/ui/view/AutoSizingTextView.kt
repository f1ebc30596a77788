package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AutoSizingTextView : AppCompatTextView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr)

    /**
     * Read once at construction through a short-named helper, so the value captured here is what
     * every later setText restores.
     */
    private val baseTextSize: Int = androidx.core.widget.TextViewCompat.getAutoSizeMaxTextSize(this)

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // Resets the paint size after every text change when a maximum auto-size is known,
        // discarding any size the superclass applied for the new text.
        if (baseTextSize > 0) paint.textSize = baseTextSize.toFloat()
    }
}
