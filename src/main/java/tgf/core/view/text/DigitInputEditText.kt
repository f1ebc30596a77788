/*
 * Edits a price held as an integer count of its smallest unit and shown as a decimal with
 * precision fraction digits. Two input filters limit what can be typed: first the decimal
 * separator and fraction digits, then the total length. Every text change, whether typed or set
 * through setPrice or setPrecision, is parsed again in onTextChanged. That method stores the price
 * and notifies the listener, so price follows the text rather than being assigned directly. Focus
 * and click handlers select the whole trimmed text after a short delay.
 */
package tgf.core.view.text

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import app.widgets.SuffixEditText
import java.text.DecimalFormat
import kotlin.math.pow

/**
 * EditText для вывода и ввода числовых значения
 */
public class DigitInputEditText(context: Context, attrs: AttributeSet?) :
	SuffixEditText(context, attrs) {

	/**
	 * Rebuilt by setPrecision. The pattern's separator follows the default locale, which is why
	 * parsing accepts both ',' and '.'.
	 */
	private var decimalFormat = DecimalFormat("##0")
	/**
	 * Last text that was parsed; the same text again skips parsing and the listener call.
	 */
	private var previousText: String? = null
	private var onValueChangedListener: ((price: Int) -> Unit)? = null
	/**
	 * With precision 2, a price of 12345 is shown as 123.45.
	 */
	private var price = 0
	private var precision = 0
	private val handler = Handler(Looper.getMainLooper())

	private fun getInputPrice(): Int {
		val inputStr = text?.toString()?.trim()
		if (inputStr.isNullOrEmpty()) return 0

		// Оставляем цифры и только первый десятичный разделитель (если задана точность)
		val resultSB = StringBuilder()
		var separatorFound = false
		// With precision 2, " 1.2.3 " keeps "1.23" and parses to 123. With precision 0 every
		// separator is dropped, so "1.5" becomes 15.
		for (c in inputStr) {
			val isSeparator = c == ',' || c == '.'
			val isAllowed = Character.isDigit(c) || (precision > 0 && !separatorFound && isSeparator)
			if (isSeparator) separatorFound = true
			if (isAllowed) resultSB.append(c)
		}
		return parsePrice(resultSB.toString())
	}

	fun setPrecision(precision: Int) {
		val changed = this.precision != precision
		this.precision = precision
		// Precision 2 yields the pattern "##0.00".
		decimalFormat = DecimalFormat("##0" + if (precision > 0) "." + "0".repeat(precision) else "")
		// Only a changed precision rewrites the text, so text being typed is left as it is.
		if (changed && price != 0) setText(formatPrice(price))
	}

	private fun formatPrice(price: Int): String {
		// Divides by 10^precision, so 12345 with precision 2 formats as 123.45.
		return if (precision > 0) decimalFormat.format(price / 10.0.pow(precision))
		else decimalFormat.format(price)
	}

	private fun parsePrice(str: String): Int {
		val d = str.replace(',', '.').toDoubleOrNull() ?: return 0
		// BigDecimal shifts the decimal point, turning "123.45" into 12345. Digits beyond
		// precision are truncated, so "1.239" gives 123. Unparseable input gives 0.
		return if (precision > 0) d.toBigDecimal().movePointRight(precision).toInt() else d.toInt()
	}

	fun getPrice() = price

	fun setPrice(price: Int) {
		// An equal price leaves the text untouched. Otherwise the new text reaches onTextChanged,
		// which updates price and notifies the listener.
		if (this.price == price) {
			return
		}
		setText(formatPrice(price))
	}

	fun setOnValueChangedListener(listener: (price: Int) -> Unit) {
		onValueChangedListener = listener
	}

	private fun filterDecimals(
		source: CharSequence, sourceStart: Int, sourceEnd: Int,
		destination: Spanned, destStart: Int, destEnd: Int,
	): CharSequence {
		// Ищем десятичный разделитель (точку или запятую) в уже существующем тексте
		var separatorIndex = -1

		// Only characters outside the range being replaced count, so overwriting the existing
		// separator lets a new one in.
		destination.forEachIndexed { index, c ->
			if (separatorIndex == -1 && (index < destStart || index >= destEnd) && (c == '.' || c == ','))
				separatorIndex = index
		}

		// Проверка: если разделитель существует, следим за количеством символов после него
		if (separatorIndex != -1 && destStart > separatorIndex) {
			// Counts the separator plus the digits after it. With precision 2, "1.2" gives 2 and
			// accepts an insertion after the separator, while "1.23" gives 3 and rejects it.
			val decimalPartLength = destination.length - separatorIndex - (destEnd - destStart)
			if (decimalPartLength > precision) return ""
		}

		val newText = StringBuilder()

		source.forEach { c ->
			// Если символ — это разделитель (точка или запятая), проверяем его добавление
			if (c == '.' || c == ',') {
				// Если в тексте ещё нет разделителя и точность (precision) больше нуля
				if (precision > 0 && separatorIndex == -1) {
					newText.append(c)
				}
			} else {
				// Для всех других символов, добавляем их
				newText.append(c)
			}
		}

		return newText
	}

	private fun filterLength(
		source: CharSequence,
		start: Int,
		end: Int,
		dest: Spanned,
		dstart: Int,
		dend: Int,
	): CharSequence? {
		val destLengthWithoutSelectedSymbols = dest.length + (dstart - dend)
		// With maxLength 7 and "12345" with nothing selected, keep is 2, so pasting "6789" inserts
		// "67".
		val keep = maxLength - destLengthWithoutSelectedSymbols
		return when {
			keep <= 0 -> ""
			// Returning null tells Android to accept the source unchanged.
			keep >= end - start -> null // keep original
			else -> {
				// for case when ends with high surrogate char  😀
				val lastCharPosition = start + keep.dec()
				val lastChar = source[lastCharPosition]
				// Cutting right after a high surrogate would split a surrogate pair, so the cut
				// moves one character earlier.
				if (Character.isHighSurrogate(lastChar)) {
					if (keep == 1) ""// just remove last high surrogate char
					else source.subSequence(start, lastCharPosition)
				} else {
					source.subSequence(start, start + keep)
				}
			}
		}
	}


	/**
	 * The range runs from 0 to the trimmed text length; null text gives null.
	 */
	private fun getTextRange(str: String?): IntRange? {
		val cs = (str?.trim() ?: return null).toString()
		val indexS = 0
		val indexE = cs.length

		val indexSR = indexS
		val indexER = indexSR + (indexE - indexS)
		return IntRange(indexSR, indexER)
	}

	private fun onFocusChanged(view: View, hasFocus: Boolean) {
		if (hasFocus) {
			setTextSelection()
			return
		}
		val currentText: CharSequence? = text
		// On losing focus with empty text and an empty, non-null hint, the field shows zero in the
		// current format, such as 0.00 for precision 2.
		if (currentText != null && currentText.isEmpty()) {
			val currentHint: CharSequence? = hint
			if (currentHint != null && currentHint.isEmpty()) {
				setText(formatPrice(0))
			}
		}
	}

	private fun applySelection(hl: IntRange) {
		// Errors from setSelection are swallowed, such as an index past text that shrank during
		// the delay.
		kotlin.runCatching {
			setSelection(hl.first, hl.last)
		}
	}

	public fun setTextSelection(anyway: Boolean = false) {
		// anyway skips the focus check.
		if (!anyway && !isFocused) return
		val txt = text?.toString()
		getTextRange(txt)?.let {
			val delay = 120L
			// The selection is posted to the main looper 120 ms later rather than applied at once.
			handler.postDelayed({ applySelection(it) }, delay)
		}
	}

	private fun onClickSelect(v: View) {
		if (isFocused) setTextSelection()
	}

	override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter)
		val s = text?.toString()
		if (previousText != s) {
			// Если текст начинается с точки или запятой, добавляем 0 в начало
			if ((s != null && s.startsWith(".")) || (s != null && s.startsWith(","))) {
				// Prefixing 0 turns ".5" into "0.5". setText re-enters onTextChanged, which then
				// parses and notifies, so this call returns without doing so.
				setText("0$s")
				val len = getText()?.length ?: -1
				if (len >= 0) setSelection(len)
				return
			} else {
				previousText = s
				price = getInputPrice()
				onValueChangedListener?.invoke(price)
			}
		}
	}

	/**
	 * Read by filterLength on each edit; changing it does not trim text already entered.
	 */
	private var maxLength = 7

	fun setMaxLength(length: Int) {
		maxLength = length
	}

	init {
		// Skipped when isInEditMode is true, as in a layout editor preview.
		if (!isInEditMode) {
			// Android runs filters in array order, so the length filter sees the output of the
			// decimal filter.
			filters = arrayOf(
				InputFilter { source, start, end, dest, dstart, dend ->
					filterDecimals(source, start, end, dest, dstart, dend)
				},
				InputFilter { source, start, end, dest, dstart, dend ->
					filterLength(source, start, end, dest, dstart, dend)
				},
			)
			setOnFocusChangeListener { view, hasFocus -> onFocusChanged(view, hasFocus) }
			setOnClickListener { v -> onClickSelect(v) }
		}
	}
}
