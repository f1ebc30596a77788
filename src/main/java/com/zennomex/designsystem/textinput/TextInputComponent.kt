/*
 * A labelled text field built from an inflated TextInputLayout and CustomEditText, with error and
 * helper text, a stroke that switches to the error color, a length limit and tappable left and
 * right compound icons. Construction inflates the layout, reads TextInputAttributes and pushes
 * hint, text, input type, IME action and appearances into the child views. Most public setters
 * forward to editText or inputLayout. The component's own state is the box background, the two
 * stroke colors and the two text appearances that setErrorText and setHelperText switch between,
 * plus the inputType and imeOptions fields.
 */
package com.zennomex.designsystem.textinput

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import designsystem.R
import app.ui.theme.DisplayHelper
import app.ui.theme.TextAppearanceHelper

class TextInputComponent @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    @AttrRes defStyle: Int = R.attr.textInputComponent
) : FrameLayout(context, attributeSet, defStyle) {

    private val inputLayout: TextInputLayout
    val editText: CustomEditText
    private val boxBackground: GradientDrawable

    @StyleRes
    private val errorTextAppearance: Int

    @StyleRes
    private val helperTextAppearance: Int

    private val normalStrokeColor: ColorStateList?
    private val errorStrokeColor: ColorStateList?

    var inputType: InputType = defaultInputType
        set(value) {
            // The declared initializer writes the backing field without running this setter, so it
            // is safe before editText is assigned. Init then assigns through the setter to reach
            // the view.
            field = value
            editText.inputType = value.inputFlags
        }

    var imeOptions: ImeAction = defaultImeOptions
        set(value) {
            field = value
            editText.imeOptions = value.imeOptionValue
        }

    var text: CharSequence?
        get() = editText.text
        set(value) {
            editText.setText(value)
        }

    var title: CharSequence?
        get() = inputLayout.hint
        set(value) {
            inputLayout.hint = value
        }

    init {
        // Inflating must come first, because the findViewById calls and everything after them
        // depend on the inflated children.
        View.inflate(context, R.layout.layout_component_input_text, this)
        inputLayout = findViewById(R.id.inputLayout)
        editText = findViewById(R.id.editText)

        val attributes = TextInputAttributes.parse(context, attributeSet, defStyle)
        title = attributes.hint
        text = attributes.label
        editText.setTextColor(attributes.labelColor)

        // Expects the edit text background to be a LayerDrawable whose first layer is a
        // GradientDrawable; any other drawable makes these casts throw. setErrorText later
        // restrokes this layer.
        boxBackground = (editText.background as LayerDrawable).getDrawable(0) as GradientDrawable
        inputType = attributes.inputType ?: defaultInputType
        imeOptions = attributes.imeOptions ?: defaultImeOptions
        setMaxLength(attributes.clearIconRes ?: 0)
        errorTextAppearance = attributes.leftIconRes ?: R.style.Text2
        helperTextAppearance = attributes.rightIconRes ?: R.style.Caption3
        normalStrokeColor =
            attributes.leftIconTint ?: ContextCompat.getColorStateList(context, R.color.gray)
        errorStrokeColor =
            attributes.rightIconTint ?: ContextCompat.getColorStateList(context, R.color.red)
        // Applied only when the style gives a hint appearance; otherwise the layout keeps its own.
        attributes.hintAppearance?.let { setHintAppearance(it) }
    }

    private fun setCursorPosition(position: Int) {
        Selection.setSelection(editText.editableText, position)
    }

    private fun setHintAppearance(hintTextAppearance: Int) {
        inputLayout.setHintTextAppearance(hintTextAppearance)
        // Takes the idle hint color from the same appearance's text color, so the resting hint
        // matches it.
        inputLayout.setDefaultHintTextColor(
            TextAppearanceHelper.getTextAppearanceColorStateList(
                hintTextAppearance,
                context
            )
        )
    }

    fun addTextChangeListener(listener: (CharSequence?) -> Unit) {
        editText.addTextChangedListener(TextChangeWatcher(listener))
    }

    fun moveCursorToEnd() {
        setCursorPosition(editText.text?.length ?: 0)
    }

    fun moveCursorToStart() {
        setCursorPosition(0)
    }

    fun setCompoundIcons(
        left: Drawable? = null,
        right: Drawable? = null
    ) {
        editText.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null)
    }

    fun setIconClickListeners(
        leftIconClickListener: (TextInputComponent) -> Unit = {},
        rightIconClickListener: (TextInputComponent) -> Unit = {}
    ) {
        // Replaces any earlier touch listener on editText. Touches in an icon zone are consumed on
        // every action, so they don't move the cursor, and the callback fires only on ACTION_UP.
        // The hit zones check x only.
        editText.setOnTouchListener { _, event ->
            val leftIcon = editText.compoundDrawables[0]
            val rightIcon = editText.compoundDrawables[2]
            when {
                // Right is tested first, so where the zones overlap on a narrow field the right
                // icon wins. For example, a width of 300, a 24 px icon and 48 px padding give a
                // zone of x from 228.
                isTouchOnRightIcon(event, rightIcon) -> {
                    if (event.action == MotionEvent.ACTION_UP) {
                        rightIconClickListener.invoke(this)
                    }
                    true
                }
                isTouchOnLeftIcon(event, leftIcon) -> {
                    if (event.action == MotionEvent.ACTION_UP) {
                        leftIconClickListener.invoke(this)
                    }
                    true
                }
                else -> false
            }
        }
    }

    fun setErrorText(errorText: CharSequence?) {
        inputLayout.helperText = errorText
        // Any non-null text, even an empty one, selects the error stroke; null restores the normal
        // one.
        boxBackground.setStroke(
            strokeWidth,
            if (errorText != null) errorStrokeColor else normalStrokeColor
        )
        // This shares the helper slot with setHelperText, so each call also swaps the text
        // appearance.
        inputLayout.setHelperTextTextAppearance(errorTextAppearance)
    }

    override fun setFocusable(focusable: Boolean) {
        super.setFocusable(focusable)
        inputLayout.isFocusable = focusable
        editText.isFocusable = focusable
    }

    fun setHelperText(helperText: CharSequence?) {
        inputLayout.helperText = helperText
        inputLayout.setHelperTextTextAppearance(helperTextAppearance)
    }

    fun setMaxLength(maxLength: Int) {
        // Drops every existing LengthFilter but keeps the other filters. A positive limit adds a
        // new one, and zero or less leaves none. For example, [A, LengthFilter(10)] with 5 becomes
        // [A, LengthFilter(5)].
        val filters = editText.filters
            .filter { it !is InputFilter.LengthFilter }
        val newFilters = if (maxLength > 0) filters + InputFilter.LengthFilter(maxLength) else filters
        editText.filters = newFilters.toTypedArray()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Registering on both means a tap fires l whether it lands on the container or on
        // editText.
        super.setOnClickListener(l)
        editText.setOnClickListener(l)
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        editText.setOnEditorActionListener(listener)
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        super.setOnFocusChangeListener(l)
        editText.onFocusChangeListener = l
    }

    private fun isTouchOnLeftIcon(event: MotionEvent, leftIcon: Drawable?): Boolean {
        // The hit zone is icon width plus padding from editText's left edge. With left 0, a 24 px
        // icon and 48 px padding, x up to 72 counts.
        return leftIcon != null && event.x <= leftIcon.bounds.width() +
            iconPadding
    }

    private fun isTouchOnRightIcon(event: MotionEvent, rightIcon: Drawable?): Boolean {
        return rightIcon != null && event.x >= editText.width - rightIcon.bounds.width() -
            iconPadding
    }

    companion object {

        private val defaultInputType = InputType.TEXT

        private val defaultImeOptions = ImeAction.ACTION_UNSPECIFIED

        /**
         * Converted from dp once, when the companion initializes. Used as the box stroke width
         * and, below, as the icon hit padding.
         */
        private val strokeWidth = DisplayHelper.dpToPx(1f)

        private val iconPadding = DisplayHelper.dpToPx(16f)
    }

    private class TextChangeWatcher(private val listener: (CharSequence?) -> Unit) : TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        /**
         * Reports the whole current text after every change. Each addTextChangeListener call adds
         * a separate watcher, and none is removed here.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            listener(s)
        }
    }
}
