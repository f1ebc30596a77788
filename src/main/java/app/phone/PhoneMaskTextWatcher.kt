/*
 * Shows a masked phone number in an EditText and keeps the typed digits separately in rawPhone.
 * Each edit runs three callbacks in turn. beforeTextChanged saves the old text. onTextChanged maps
 * the edited span to digit positions, splices rawPhone, detects a paste and the country template,
 * and computes the caret. afterTextChanged rewrites the whole Editable from rawPhone, colours the
 * untyped tail, places the caret and notifies the listener. Two flags stop the watcher from
 * reprocessing its own rewrite. The last chosen country sits in a companion field shared by all
 * instances, which restoreTemplate reads back.
 */
package app.phone

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.EditText
import app.device.DeviceInfo
import tgf.core.utils.phone.PhoneTemplateEntity

/**
 * The type bound lets one view serve both for rewriting the text and as the source of selection
 * callbacks.
 */
class PhoneMaskTextWatcher<T>(
    private val editText: T,
    maskTextColor: Int,
) : TextWatcher, SelectionChangeListener where T : EditText, T : SelectionChangeSource {

    private val debugEnabled = false
    // Set while the watcher rewrites the text itself, so the nested callbacks are ignored
    private var skipNextChange = false
    /**
     * onTextChanged sets this before afterTextChanged rewrites the text. The onTextChanged caused
     * by that rewrite clears it and returns.
     */
    private var skipTextChange = false
    /**
     * Caret offset in the formatted text. onTextChanged computes it and afterTextChanged applies
     * it after the rewrite.
     */
    private var cursorPosition = 0
    private var onRawPhoneChanged: ((String) -> Unit)? = null
    private var onTemplateChanged: ((PhoneTemplateEntity) -> Unit)? = null

    private val logTag = "PhoneMaskTextWatcher"
    private var maskEnabled = true

    // Digits entered by the user, without mask characters
    private var rawPhone = ""
    private var template: PhoneTemplateEntity = PhoneTemplatesHelper.defaultTemplate
    /**
     * onTextChanged needs the pre-edit text to count the digits covered by the replaced span,
     * because s already holds the new text.
     */
    private var previousText = ""

    private val maskSpan = ForegroundColorSpan(maskTextColor)
    private var formatEnabled = true

    /**
     * Registration happens in the constructor, so the watcher is live at once and starts from the
     * default template.
     */
    init {
        editText.addTextChangedListener(this)
        editText.setOnSelectionChangedListener(this)
        if (debugEnabled) Log.d(logTag, "init")
    }

    // Formats the number and turns the country code into zeros, giving the greyed-out placeholder
    private fun buildMaskedPhone(phone: String): String {
        if (phone.isEmpty()) return "+"
        val formatted = PhoneFormatter.formatNumber(phone, template)
        return formatted.replace(template.code, "0".repeat(template.code.length))
    }

    private fun formatPhone(phone: String): String {
        if (phone.isEmpty()) return "+"
        return PhoneFormatter.formatNumber(phone, template)
    }

    /**
     * Turns a character offset into a digit index. For "+7 (912" and position 4 the result is 1,
     * since only "7" comes before it.
     */
    private fun countDigitsBefore(formattedPhoneNumber: String, position: Int): Int {
        var digitCount = 0
        for (char in formattedPhoneNumber.take(position)) {
            if (char.isDigit()) digitCount++
        }
        return digitCount
    }

    /**
     * Works the other way round to countDigitsBefore and gives the caret offset after a given
     * number of digits. With mask "7 (###) ###-##-##", digits "79123" and position 3 format to "+7
     * (91", so the result is 6.
     */
    private fun formattedLengthAt(phoneNumber: String, position: Int): Int {
        val phonePart = phoneNumber.take(position)
        val formatted = formatPhone(phonePart)
        return formatted.length
    }

    private fun notifyRawPhoneChanged() {
        onRawPhoneChanged?.invoke(formattedPhone)
    }

    /**
     * This is what the phone-changed listener receives: rawPhone without mask characters.
     */
    val formattedPhone: String
        get() = PhoneFormatter.dropPrefixPattern.replace(rawPhone, "66")

    fun getTemplate(): PhoneTemplateEntity = template

    fun setOnPhoneChangedListener(listener: ((String) -> Unit)?) {
        onRawPhoneChanged = listener
    }

    fun setOnTemplateChangedListener(listener: ((PhoneTemplateEntity) -> Unit)?) {
        onTemplateChanged = listener
    }

    /**
     * Clears the input and records the country in the shared lastCountryCode. Unlike a template
     * found while typing, it does not fire onTemplateChanged.
     */
    fun setPhoneTemplate(template: PhoneTemplateEntity) {
        if (debugEnabled) Log.d(logTag, "setPhoneTemplate ${template.code}")
        this.template = template
        lastCountryCode = template.countryIsoCode
        clear()
    }

    fun clear() {
        if (debugEnabled) Log.d(logTag, "clear")
        if (maskEnabled) {
            rawPhone = ""
            val s = template.code
            // setText runs the watcher callbacks, so the code written here is parsed into rawPhone
            // like typed input.
            editText.setText(s)
        } else {
            rawPhone = ""
            editText.setText("")
        }
    }

    /**
     * Tries three sources in turn: telephony, then the device's cached code, then the last country
     * any watcher used. A template is applied, which also clears the field, only when a non-empty
     * code maps to one. Otherwise it returns null and leaves the template and text untouched.
     */
    fun restoreTemplate(context: Context): PhoneTemplateEntity? {
        var countryCode: String? = DeviceInfo.readCountryCodeFromTelephony(context)
        if (countryCode == null) {
            countryCode = DeviceInfo.getCachedCountryCode()
        }
        if (countryCode == null) {
            countryCode = lastCountryCode
        }
        if (countryCode != null && countryCode.length > 0) {
            val t = PhoneTemplatesHelper.findTemplateByIso(countryCode)
            if (t != null) {
                setPhoneTemplate(t)
                return t
            }
        }
        return null
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (!maskEnabled) return
        if (skipNextChange) return
        s ?: return
        if (!formatEnabled) return
        previousText = s.toString()
        if (debugEnabled) Log.d(logTag, "beforeTextChanged $s")
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!maskEnabled) return
        if (skipNextChange || skipTextChange) {
            skipTextChange = false
            return
        }
        s ?: return
        if (!formatEnabled) return
        skipTextChange = true
        val formatted = s.toString()
        // These counts map the edit to digit indices. Say the field shows "+7 (910) 000-00-00",
        // rawPhone is "791", and "5" is typed at offset 6. Then prevStart is 3, prevEnd is 4 and
        // prevAll is 3, so the digit "5" is spliced in and rawPhone becomes "7915".
        val prevStart = countDigitsBefore(formatted, start)
        var prevEnd = countDigitsBefore(formatted, start + count)
        val prevAll = countDigitsBefore(previousText, before + start)
        val fragmentPart = PhoneFormatter.extractDigits(formatted)
        // Digit counts from the old text include the zero padding, so the end is clamped to
        // rawPhone. An edit that starts past rawPhone leaves it unchanged.
        val safeEnd = minOf(prevAll, rawPhone.length)
        if (prevStart <= safeEnd) {
            val replacement = fragmentPart.subSequence(prevStart, prevEnd)
            rawPhone = rawPhone.replaceRange(prevStart, safeEnd, replacement).toString()
        }
        // Running on every edit means that typing "8" then "9" turns rawPhone into "79" as soon as
        // the 9 arrives.
        rawPhone = PhoneFormatter.mobilePrefixPattern.replace(rawPhone, "79")
        var paste = false
        // A multi-character insertion that is a complete number on its own replaces the whole input
        if (count > 1 && s.length >= start + count) {
            val pic3 = s.toString().substring(start, start + count)
            val past = PhoneFormatter.extractDigits(pic3)
            val pasteTemplate = PhoneTemplatesHelper.findTemplateForPhone(past)
            // A fragment that fits no template's prefix and length stays spliced in like typed
            // digits.
            if (pasteTemplate != null && PhoneFormatter.matchesTemplate(past, pasteTemplate)) {
                if (debugEnabled) Log.d(logTag, "past $past")
                rawPhone = past
                paste = true
                if (pasteTemplate != template) {
                    updateTemplateIfChanged(pasteTemplate)
                }
            }
        }
        // With code "7", "0912" becomes "7912". When only the 0 was entered, prevEnd moves to the
        // end of the code so the caret lands after it.
        if (rawPhone.startsWith("0")) {
            rawPhone = template.code + rawPhone.substring(1)
            if (rawPhone.length == template.code.length) prevEnd = rawPhone.length
        }
        if (!paste && rawPhone.isNotEmpty()) {
            // Detection runs only while the number is short, the edit is near the start, or
            // several characters arrived at once. So later digits do not switch the country
            // mid-number.
            if (rawPhone.length <= 5 || prevStart <= 5 || count > 1) {
                val detectedTemplate = PhoneTemplatesHelper.findTemplateForPhone(rawPhone)
                if (detectedTemplate != null) {
                    updateTemplateIfChanged(detectedTemplate)
                }
            }
        }
        // Truncating after detection applies the limit of the template just chosen.
        rawPhone = rawPhone.take(template.maxLength)
        val digitsBefore = prevEnd
        // If the digit count up to the edit's end changed, or the edit began at offset 0, the
        // caret goes after the last inserted digit in the reformatted text. A change to separators
        // only keeps it at start.
        cursorPosition = if (digitsBefore != prevAll || start == 0) {
            val raw = rawPhone
            formattedLengthAt(raw, digitsBefore)
        } else {
            start
        }
        if (debugEnabled) Log.d(logTag, "onTextChanged $s ${editText.getText()} $rawPhone $start $count $prevStart-$prevEnd")
    }

    /**
     * The listener fires only on a real change. It runs after the field is set, so getTemplate
     * inside it returns the new template.
     */
    private fun updateTemplateIfChanged(newTemplate: PhoneTemplateEntity) {
        if (template != newTemplate) {
            setTemplate(newTemplate)
            onTemplateChanged?.invoke(template)
        }
    }

    /**
     * Unlike setPhoneTemplate, this keeps rawPhone and the text, since onTextChanged calls it
     * mid-edit.
     */
    private fun setTemplate(value: PhoneTemplateEntity) {
        template = value
        lastCountryCode = value.countryIsoCode
    }

    override fun afterTextChanged(s: Editable?) {
        if (!maskEnabled) return
        if (skipNextChange) {
            skipNextChange = false
            return
        }
        s ?: return
        if (!formatEnabled) return
        // s.replace re-enters all three callbacks. The nested ones see this flag and return, and
        // the nested afterTextChanged clears it.
        skipNextChange = true
        val currentFormat = formatPhone(rawPhone)
        val masked: String
        // With no digits, the placeholder shows with the country code zeroed. Otherwise digits are
        // zero-padded to minLength, so rawPhone "791" with minLength 11 shows "+7 (910)
        // 000-00-00".
        if (currentFormat.isEmpty() || currentFormat == "+") {
            masked = buildMaskedPhone(rawPhone.padEnd(template.minLength, '0'))
            s.replace(0, s.length, masked, 0, masked.length)
        } else {
            val formatted = formatPhone(rawPhone.padEnd(template.minLength, '0'))
            s.replace(0, s.length, formatted, 0, formatted.length)
            masked = formatted
        }
        // Colour the zero-padded tail that has not been typed yet
        if (masked.length <= s.length) {
            // The span runs from the end of the typed part to the end of the text. In the example
            // above that is offsets 6 to 18.
            s.setSpan(maskSpan, currentFormat.length, masked.length, Editable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The stored offset is clamped to the rewritten text's length before it is applied.
        val safeCursor = minOf(cursorPosition, editText.text.length)
        editText.setSelection(safeCursor)
        // Listeners are called once per processed edit, after the text and caret are final.
        notifyRawPhoneChanged()
        if (debugEnabled) Log.d(logTag, "afterTextChanged $s")
    }

    // Keeps the cursor out of the placeholder part of the mask
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (!formatEnabled) return
        if (!maskEnabled) return
        val text = formatPhone(rawPhone)
        // Only the selection end is checked. A caret past the typed part, such as in the zero
        // padding, is moved to its end.
        if (selEnd > text.length) {
            var start = text.length
            editText.setSelection(start)
        }
    }

    companion object {
        /**
         * One value per process, so restoreTemplate can fall back to the country last used by any
         * field.
         */
        private var lastCountryCode: String? = null
    }


}
