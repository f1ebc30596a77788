/*
 * Builds a hint text that shows a sample phone number for a given template and styles it with
 * spans. applyMask makes a placeholder of 'X' and '*' characters, formats it through
 * PhoneFormatter and puts it into the caller's text at %s or after it. It then colors the whole
 * placeholder with codeColor and draws one rounded box around the run from the first to the last
 * '*'. Both colors are read once in init and used by every later applyMask call.
 */
package tgf.core.ui.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.phone.PhoneFormatter
import app.phone.PhoneTemplatesHelper
import com.zennomex.R.styleable as Styleable
import tgf.core.utils.phone.PhoneTemplateEntity
import view.outline.DisplayUtils

/**
 * Текстовое поле,
 * в котором показывается примерный вид номера
 * в пределах искомого префикса
 */
class TGFPhoneCodeHelperTextView (
	context: Context,
	attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

	private var highlightColor: Int = Color.RED
	private var codeColor: Int = Color.LTGRAY
	private val maskChar = 'X'
	private val templateChar = '*'
	/**
	 * When true, each '*' is shown as its ordinal digit 1, 2, 3 and so on instead of maskChar;
	 * digitToChar only accepts values 0 to 9.
	 */
	private var numbered: Boolean = false

	/**
	 * Both colors keep their red and light-gray defaults when attrs is null or an attribute is
	 * absent; the typed array is recycled after reading.
	 */
	init {
		attrs?.let {
			val typedArray = context.obtainStyledAttributes(attrs, Styleable.TGFPhoneCodeHelperTextView, 0, 0)
			highlightColor = typedArray.getColor(
				Styleable.TGFPhoneCodeHelperTextView_highlightColor,
				highlightColor
			)
			codeColor = typedArray.getColor(
				Styleable.TGFPhoneCodeHelperTextView_codeColor,
				codeColor
			)
			typedArray.recycle()
		}

		// In the layout editor preview, fills the view with sample text using the default template
		// and a six-character code.
		if (isInEditMode) {
			applyMask(
				textMask = "Например %s конец",
				phoneTemplateEntity = PhoneTemplatesHelper.defaultTemplate,
				codeLength = 6
			)
		}
	}

	fun applyMask(
		textMask: String,
		phoneTemplateEntity: PhoneTemplateEntity,
		codeLength: Int
	) {
		// Builds minLength + 1 characters: indices below minLength - codeLength become maskChar,
		// the rest templateChar. For minLength 10 and codeLength 6 this gives four 'X' followed by
		// seven '*'; if codeLength is at least minLength, every character is '*'.
		val placeholder = (0..phoneTemplateEntity.minLength).joinToString("") { index ->
			if (
				index > phoneTemplateEntity.minLength ||
				(index <= phoneTemplateEntity.minLength && (phoneTemplateEntity.minLength - codeLength) > index)
			) {
				maskChar
			} else {
				templateChar
			}.toString()
		}

		val placeholderFormatted =
			PhoneFormatter.formatNumber(placeholder, phoneTemplateEntity, skipCleanPhoneNumber = true)

		val textWithPlaceholder = if (textMask.contains("%s")) {
			textMask.format(placeholderFormatted) // Подставляем placeholder в %s
		} else {
			"$textMask$placeholderFormatted" // Если %s нет, добавляем placeholder после текста
		}

		// Находим индекс начала и конца `placeholderFormatted`
		val phoneStartIndex = textWithPlaceholder.indexOf(placeholderFormatted)
		val phoneEndIndex = phoneStartIndex + placeholderFormatted.length

		// Находим индексы начала и конца `*`
		val templateStartIndex = textWithPlaceholder.indexOf(templateChar)
		// The box range runs from the first to the last '*' anywhere in the combined text, so a
		// '*' inside textMask itself is included too.
		val templateEndIndex = if (templateStartIndex != -1) {
			textWithPlaceholder.lastIndexOf(templateChar)
		} else {
			-1 // Если `*` отсутствует, рамку не рисуем
		}

		var counter = 0
		// Each '*' is replaced by exactly one character, so the length is unchanged and the
		// indices found on textWithPlaceholder still fit textWithChar.
		val textWithChar = textWithPlaceholder.mapIndexed { index, char ->
			 when (char) {
				 templateChar -> if(numbered){
					 (counter + 1).digitToChar().also {
						 counter++
					 }
				 }
				 else{
					 maskChar
				 }
				 else -> char
			 }
		}.joinToString("")

		// Применяем стиль с ForegroundColorSpan к `placeholderFormatted`
		val spannable = SpannableString(textWithChar)
		if (phoneStartIndex != -1) { // Проверяем, что индекс найден
			val phoneStyleSpan = ForegroundColorSpan(codeColor)
			spannable.setSpan(
				phoneStyleSpan,
				phoneStartIndex,
				phoneEndIndex,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE
			)
		}

		// Рисуем рамку вокруг символов `*`
		val box = RoundedBackgroundSpan(textColor = highlightColor)
		if (
			templateStartIndex != -1 &&
			templateEndIndex != -1
		) { // Если диапазон найден
			// The end is exclusive, hence templateEndIndex + 1 to include the last '*'; the whole
			// run is drawn by the one span as a single box.
			spannable.setSpan(
				box,
				templateStartIndex,
				templateEndIndex + 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE
			)
		}

		text = spannable
	}

	/**
	 * Класс, который рисует закруглённую рамку вокруг символов '*',
	 * а цвет символов берёт из textColor
	 */
	private class RoundedBackgroundSpan(
		private val textColor: Int
	) : ReplacementSpan() {
		private var measuredWidth = 0

		private val strokeWidth = DisplayUtils.dpToPx(2F).toFloat()
		private val cornerRadius = DisplayUtils.dpToPx(5F).toFloat()

		private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			style = Paint.Style.STROKE
			color = textColor  // используем переданный цвет
			strokeWidth = this@RoundedBackgroundSpan.strokeWidth
		}

		private val paddingStart: Int = DisplayUtils.dpToPx(2f).toInt()
		private val paddingEnd: Int = paddingStart
		private val marginStart: Int = DisplayUtils.dpToPx(2f).toInt()
		private val marginEnd: Int = marginStart

		/**
		 * Sets the passed paint to bold before measuring so the reserved width matches the bold
		 * text in draw. The width adds both margins, both paddings and one stroke: if each 2dp
		 * value comes to 4 px and the text measures 50 px, the span takes 4 + 4 + 50 + 4 + 4 + 4 =
		 * 70 px.
		 */
		override fun getSize(
			paint: Paint,
			text: CharSequence?,
			start: Int,
			end: Int,
			fm: Paint.FontMetricsInt?
		): Int {
			paint.typeface = Typeface.create(
				Typeface.DEFAULT,
				Typeface.BOLD
			)
			measuredWidth = paint.measureText(text, start, end).toInt()
			// увеличиваем ширину с учётом отступов и толщины рамки
			return (
				marginStart +
				paddingStart +
				measuredWidth +
				paddingEnd +
				marginEnd +
				strokeWidth
			).toInt()
		}

		override fun draw(
			canvas: Canvas,
			text: CharSequence?,
			start: Int,
			end: Int,
			x: Float,
			top: Int,
			y: Int,
			bottom: Int,
			paint: Paint
		) {
			// Half the stroke width pulls the rectangle's top and bottom in, so the centered
			// stroke stays within top and bottom.
			val inset = strokeWidth / 2

			// The frame starts at x + marginStart and is as wide as the text plus both paddings
			// and the stroke, leaving marginEnd free; text starts paddingStart inside the frame on
			// baseline y.
			text?.let {
				paint.color = textColor
				paint.typeface = Typeface.create(
					Typeface.DEFAULT,
					Typeface.BOLD
				)
				// Начальная точка рисования
				val startX = x
				// Измеряем ширину текста
				val measuredWidth = paint.measureText(text.subSequence(start, end).toString())
				// Ширина увеличивается на отступы и толщину рамки
				val widthWithPadding =
					measuredWidth + paddingStart + paddingEnd + strokeWidth

				// Прямоугольник внутри границы
				val rect = RectF(
					startX + marginStart,
					top + inset,
					startX + widthWithPadding + marginStart,
					bottom - inset
				)
				// Рисуем скруглённую рамку
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint)
				// Рисуем текст с учётом paddingStart поверх рамки
				canvas.drawText(
					text,
					start,
					end,
					startX + paddingStart + marginStart,
					y.toFloat(),
					paint
				)
			}
		}
	}
}
