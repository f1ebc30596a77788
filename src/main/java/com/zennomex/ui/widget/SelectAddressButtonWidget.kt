/*
 * Draws a clickable address button with an icon and a label read from XML attributes, a rounded
 * background, and an icon that dims while pressed.
 */
package com.zennomex.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core2.StyleableIds
import app.ui.util.inflateView
import com.zennomex.R
import view.outline.RoundedCornerHelper

class SelectAddressButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val labelView: TextView

    init {
        val v = inflateView(R.layout.widget_select_address_button)
        iconView = v.findViewById(R.id.select_address_icon)
        labelView = v.findViewById(R.id.select_address_label)
        // Clickable and focusable, so the widget gets press state and focus even without an
        // outside click listener.
        isClickable = true
        isFocusable = true

        setBackgroundResource(R.drawable.bg_address_button)
        RoundedCornerHelper.applyOutlineRadiusRes(
                this,
                R.dimen.address_button_corner_radius
        )

        attrs?.let {
            // Index 0 of the styleable is read as the icon drawable and index 1 as the label; the
            // array is recycled even if reading fails.
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.selectAddressButtonWidget)
            try {
                iconView.setImageDrawable(typedArray.getDrawable(0))
                labelView.text = typedArray.getString(1)
            } finally {
                typedArray.recycle()
            }
        }
    }

    override fun setPressed(pressed: Boolean) {
        // Changes the icon alpha only on a real change: 0.5 while pressed and 1.0 otherwise.
        if (isPressed != pressed) {
            if (pressed) iconView.alpha = 0.5f else iconView.alpha = 1.0f
        }
        super.setPressed(pressed)
    }
}
