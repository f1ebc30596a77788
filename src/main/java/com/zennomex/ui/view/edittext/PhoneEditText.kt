/*
 * Keeps a digits-only `phone` string and shows it formatted with a leading plus: numbers that are
 * empty, "7" or start with "79" go through PhoneUtils padded to 11 digits with '0', with the
 * padding tinted in the hint colour, while others appear as "+" followed by the digits.
 * beforeTextChanged saves the old text, onTextChanged maps the edited range of formatted text back
 * to digit positions and updates `phone`, and afterTextChanged rewrites the field and notifies the
 * listener. The isReformatting and skipNextChange flags make the watcher ignore callbacks caused
 * by its own rewrite.
 */
package com.zennomex.ui.view.edittext

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import com.zennomex.R
import app.phone.PhoneFormatter as PhoneUtils
import com.zennomex.core.util.ui.themeContext
import app.ui.theme.ThemeAttrs

class PhoneEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : ErrorEditText(context, attrs, defStyleAttr), TextWatcher {

    private var phone = ""
    private var previousText = ""
    private var isReformatting = false
    private var skipNextChange = false
    private var prefixReplaced = false
    private val highlightSpan =
        ForegroundColorSpan(ThemeAttrs.getHintThemeAttr(themeContext()))
    private var enabled = true
    private var phoneChangedListener: ((String) -> Unit)? = null
    private var selectionPosition: Int = 0

    init {
        addTextChangedListener(this)
    }

    fun setOnPhoneChangedListener(listener: ((String) -> Unit)?) {
        this.phoneChangedListener = listener
    }

    override fun setErrorState(errorState: Boolean) {
        super.setErrorState(errorState)
        if (errorState) {
            this.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.shake_phone))
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (!enabled) return

        val length = formatPhone(phone).length
        if (selEnd > length) {
            setSelection(length)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (isReformatting || skipNextChange || s == null || !enabled) {
            skipNextChange = false
            return
        }
        skipNextChange = true

        // Digit counts turn positions in the formatted text into indices in `phone`: the new
        // digits are the slice maskedStart..maskedEnd, and they replace phone from maskedStart up
        // to the number of digits that came before start + before in the old text.
        val maskedStart = countDigits(s.toString(), start)
        var maskedEnd = countDigits(s.toString(), start + count)
        val maskedStartBefore = countDigits(previousText, start + before)

        // After splicing, a leading "89" or "789" becomes "79"; for example, typing "8" and then
        // "9" leaves phone as "79".
        phone = phone.replaceRange(
            maskedStart,
            minOf(maskedStartBefore, phone.length),
            PhoneUtils.extractDigits(s.toString()).subSequence(maskedStart, maskedEnd)
        )
            .replace(PHONE_PATTERN, "79")

        // A number typed from "9" gets the "7" country code in front
        if (phone.startsWith("9") && phone.length >= 2 && !prefixReplaced) {
            // prefixReplaced is never cleared, so this happens at most once per view; maskedEnd
            // grows by one to count the added digit.
            prefixReplaced = true
            phone = phone.replaceFirst("9", "79")
            maskedEnd++
        }

        if (phone.startsWith("79")) {
            phone = phone.take(11)
        }

        // If the digit count did not move, as when only a formatting character was removed, the
        // raw cursor is kept; otherwise the cursor goes right after the maskedEnd-th digit in the
        // formatted text.
        selectionPosition = if (maskedEnd == maskedStartBefore && start != 0) {
            start
        } else {
            formattedLength(phone, maskedEnd)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (isReformatting || s == null || !enabled) {
            return
        }
        previousText = s.toString()
    }

    override fun afterTextChanged(s: Editable?) {

        if (isReformatting || s == null || !enabled) {
            isReformatting = false
            return
        }
        isReformatting = true
        val phoneFormated = formatPhone(phone)
        if (isCountryCodePrefix(phone)) {
            val phoneFormated2 = formatPhone(phone.padEnd(11, '0'))

            s.replace(0, s.length, phoneFormated2, 0, phoneFormated2.length)
            if (phoneFormated2.length <= s.length) {
                s.setSpan(
                    highlightSpan,
                    phoneFormated.length,
                    phoneFormated2.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            s.replace(0, s.length, phoneFormated, 0, phoneFormated.length)
        }
        setSelection(selectionPosition)

        phoneChangedListener?.invoke(phone)
    }

    private fun formattedLength(text: String, digitsCount: Int): Int {
        return formatPhone(text.take(digitsCount)).length
    }

    private fun formatPhone(str: String): String = when {
        str.isEmpty() -> "+"
        // The branch tests the `phone` field rather than str, so formattedLength formats a prefix
        // in the same style as the whole number.
        isCountryCodePrefix(phone) -> PhoneUtils.formatPhone(str)
        else -> "+$str"
    }

    private fun isCountryCodePrefix(str: String): Boolean = str.isEmpty() || str == "7" || startsWithSevenNine(str)

    private fun startsWithSevenNine(str: String) = str.startsWith("79")

    private fun countDigits(str: String, length: Int): Int {
        var count = 0
        str.take(length).forEach {
            if (it.isDigit()) count++
        }
        return count
    }

    companion object {
        private val PHONE_PATTERN = "^(89|789)".toRegex()
    }

}
