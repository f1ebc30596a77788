/*
 * Turns typing into a fixed-length code: onTextChanged splices each edit into the typed `code`
 * string, then afterTextChanged rewrites the whole text as that code padded with '0' to
 * codeLength, tints the padding with the hint colour and reports the code to the listener. The
 * isEditing and isProcessingChange flags make the watcher ignore the callbacks its own rewrite
 * triggers, and onSelectionChanged keeps the cursor out of the padding.
 */
package com.zennomex.ui.view.edittext

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import com.zennomex.AppStyleable
import com.zennomex.R
import com.zennomex.core.util.ui.themeContext
import app.ui.theme.ThemeAttrs

class CodeEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : ErrorEditText(context, attrs, defStyleAttr), TextWatcher {

    private val codeLength: Int
    /**
     * One span instance is reused, so setting it again moves the tint instead of stacking a second
     * span.
     */
    private val highlightSpan = ForegroundColorSpan(
        ThemeAttrs.getHintThemeAttr(themeContext())
    )
    private var code = ""
    private var isEditing = false
    private var isProcessingChange = false
    private var selectionPosition: Int = 0
    private var enabled: Boolean = true
    private var codeChangedListener: ((String) -> Unit)? = null

    override fun setErrorState(errorState: Boolean) {
        super.setErrorState(errorState)
        if (errorState) {
            this.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.shake_phone))
        }
    }

    init {
        addTextChangedListener(this)

        val attributes = context.obtainStyledAttributes(attrs, AppStyleable.CodeEditText, defStyleAttr, 0)
        codeLength = attributes.getInt(0, 4)
        attributes.recycle()

        // One character more than codeLength is allowed, so an insertion into the fully padded
        // text still reaches onTextChanged.
        filters = arrayOf(InputFilter.LengthFilter(codeLength + 1))
    }

    fun setOnCodeChangedListener(listener: ((String) -> Unit)?) {
        this.codeChangedListener = listener
    }

    override fun afterTextChanged(s: Editable?) {
        if (isEditing || s == null || !enabled) {
            isEditing = false
            return
        }

        // Raised before the rewrite below so that the replace's own onTextChanged and
        // afterTextChanged calls return early; that nested afterTextChanged clears it again.
        isEditing = true

        val formattedCode = code.padEnd(codeLength, '0')
        s.replace(0, s.length, formattedCode, 0, formattedCode.length)

        if (formattedCode.length <= s.length) {
            s.setSpan(highlightSpan, code.length, formattedCode.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setSelection(selectionPosition)

        codeChangedListener?.invoke(code)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (isEditing || s == null || !enabled) {
            return
        }
        s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (isEditing || isProcessingChange || s == null || !enabled) {
            isProcessingChange = false
            return
        }

        isProcessingChange = true

        val end = start + count
        // Example with codeLength 4 and code "12" shown as "1200": typing "3" at start 2 gives
        // "12300", code becomes "123" and the cursor goes to 3.
        code = code.replaceRange(start, minOf(start + before, code.length), s.subSequence(start, end)).toString().take(codeLength)
        selectionPosition = minOf(end, codeLength)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (!enabled) return

        val length = code.length
        if (selEnd > length) {
            setSelection(length)
        }
    }

}
