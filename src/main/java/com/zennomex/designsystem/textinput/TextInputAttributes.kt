package com.zennomex.designsystem.textinput

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import designsystem.R

/**
 * TextInputComponent's XML attributes (styleable TextInputComponent); each value is null when the XML leaves it
 * out. The property names are the ones the component reads; the comment on each says what it holds.
 */
internal class TextInputAttributes private constructor(array: TypedArray) {

    /** The floating hint (title). */
    val hint: CharSequence? = array.getText(R.styleable.TextInputComponent_textInputHint)

    /** The initial text. */
    val label: CharSequence? = array.getText(R.styleable.TextInputComponent_textInputText)

    /** The text colour. */
    val labelColor: Int = array.getColor(R.styleable.TextInputComponent_textInputTextColor, Color.BLACK)

    val inputType: InputType? = array.intOrNull(R.styleable.TextInputComponent_textInputType)?.let(InputType::fromAttr)

    val imeOptions: ImeAction? = array.intOrNull(R.styleable.TextInputComponent_textInputImeAction)?.let(ImeAction::fromAttr)

    /** The maximum text length. */
    val clearIconRes: Int? = array.intOrNull(R.styleable.TextInputComponent_textInputMaxLength)

    /** The text appearance of an error. */
    val leftIconRes: Int? = array.resourceOrNull(R.styleable.TextInputComponent_textInputErrorTextAppearance)

    /** The text appearance of a helper text. */
    val rightIconRes: Int? = array.resourceOrNull(R.styleable.TextInputComponent_textInputHelperTextAppearance)

    /** The box stroke colour. */
    val leftIconTint: ColorStateList? = array.getColorStateList(R.styleable.TextInputComponent_textInputStrokeColor)

    /** The box stroke colour while an error shows. */
    val rightIconTint: ColorStateList? = array.getColorStateList(R.styleable.TextInputComponent_textInputErrorStrokeColor)

    /** The hint's text appearance. */
    val hintAppearance: Int? = array.resourceOrNull(R.styleable.TextInputComponent_textInputHintTextAppearance)

    companion object {
        fun parse(context: Context, attributeSet: AttributeSet?, defStyle: Int): TextInputAttributes {
            val array = context.obtainStyledAttributes(attributeSet, R.styleable.TextInputComponent, defStyle, 0)
            return try {
                TextInputAttributes(array)
            } finally {
                array.recycle()
            }
        }

        private fun TypedArray.intOrNull(index: Int): Int? = if (hasValue(index)) getInt(index, 0) else null

        private fun TypedArray.resourceOrNull(index: Int): Int? = getResourceId(index, 0).takeIf { it != 0 }
    }
}
