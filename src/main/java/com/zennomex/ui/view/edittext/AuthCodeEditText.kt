/*
 * Holds an auth code typed into the field and, while masking is on, redisplays it padded to
 * codeLength with '0' characters drawn in the theme's disabled color. The view listens to its own
 * text: onTextChanged edits the private code string from the user's change, and afterTextChanged
 * rewrites the visible text, restores the caret and reports code to the listener. The isFormatting
 * and isTextChanging flags keep that rewrite from being read back as user input.
 */
package com.zennomex.ui.view.edittext

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import com.zennomex.R
import kotlin.math.min
import app.core.view.requireThemeContext
import app.ui.theme.ThemeAttrs

class AuthCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AuthEditText(context, attrs, defStyleAttr), TextWatcher {

    private var isFormatting: Boolean = false
    private var isTextChanging: Boolean = false
    private var code: String = ""
    private var isInputEnabled: Boolean = true
    private var selectionPosition: Int = 0
    private val maskSpan = ForegroundColorSpan(ThemeAttrs.getDisabledThemeAttr(requireThemeContext()))
    private var maxLength: Int = 0
    private var codeLength: Int = 4
    private var codeChangedListener: ((code: String) -> Unit)? = null
    private var isMaskEnabled: Boolean = true
    private var isSuccessState: Boolean = false
    private var savedTextColors: ColorStateList? = null

    override fun setErrorState(errorState: Boolean) {
        super.setErrorState(errorState)
        if (errorState) {
            val animation =
                AnimationUtils.loadAnimation(context, R.anim.shake_phone)
            startAnimation(animation)
        }
    }

    /**
     * A maxInputLength of 0 or less turns off trimming in onTextChanged. setText(code) sends the
     * current code back through the watcher so the new padding shows at once.
     */
    fun setLengthLimits(length: Int, maxInputLength: Int) {
        this.codeLength = length
        this.maxLength = maxInputLength
        setText(code)
    }

    fun setIsMaskEnabled(isMaskEnabled: Boolean) {
        if (this.isMaskEnabled != isMaskEnabled) {
            this.isMaskEnabled = isMaskEnabled
            setText(code)
        }
    }

    fun setOnCodeChangedListener(onCodeChanged: ((code: String) -> Unit)?) {
        codeChangedListener = onCodeChanged
    }

    /**
     * The current text colors are saved before switching to green, so turning success off restores
     * them. If no colors were saved, nothing changes.
     */
    fun setSuccessState(success: Boolean) {
        if (isSuccessState != success) {
            isSuccessState = success
            if (success) {
                savedTextColors = textColors
                setTextColor(ContextCompat.getColor(context, R.color.tx_accent_green_fg))
            } else {
                savedTextColors?.let {
                    setTextColor(it)
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (isMaskEnabled) {
            if (isFormatting || s == null || !isInputEnabled) {
                isFormatting = false
                return
            }
            isFormatting = true
            // Pads the entered code up to codeLength and marks the padding with maskSpan
            val formatted = code.padEnd(codeLength, '0')
            // This replace re-enters both callbacks. Because isFormatting is true, the nested
            // onTextChanged clears isTextChanging, and the nested afterTextChanged clears
            // isFormatting and returns early.
            s.replace(0, s.length, formatted, 0, formatted.length)
            if (formatted.length <= s.length) {
                s.setSpan(maskSpan, code.length, formatted.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            isTextChanging = false
        }
        setSelection(selectionPosition)
        codeChangedListener?.invoke(code)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!isFormatting && !isTextChanging && s != null && isInputEnabled) {
            isTextChanging = true
            // Only the inserted characters from start to start+count are copied, and the replaced
            // range is clamped to code, so deleting padding leaves code alone. For example, typing
            // '3' at index 2 of "1200" turns code "12" into "123" and puts the caret at 3.
            val lenghtIn: Int = start + count
            code = code.replaceRange(start,
                min(start + before, code.length), s.toString().subSequence(start, lenghtIn)).toString()
            val codeNow = code
            if (maxLength > 0 && codeNow.length > maxLength) {
                code = code.substring(0, maxLength)
            }
            selectionPosition = if (lenghtIn > code.length) code.length else lenghtIn
        } else {
            isTextChanging = false
        }
    }

    /**
     * Moves the caret back to the end of code whenever a selection reaches into the padding.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (isInputEnabled) {
            if (selEnd > code.length) {
                setSelection(code.length)
            }
        }
    }

    init {
        addTextChangedListener(this)
    }
}
