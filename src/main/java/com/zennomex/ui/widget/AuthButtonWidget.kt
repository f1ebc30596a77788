/*
 * Compound button that inflates an icon-and-label layout into itself and fills it from XML
 * attributes when it is constructed. It shows itself at half opacity while disabled. The label can
 * be replaced later through setText, but the icon is only set from XML.
 */
package com.zennomex.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.R.styleable as AppStyleables
import com.zennomex.R
import com.zennomex.core.util.ui.inflate

class AuthButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val icon: ImageView
    private val label: TextView

    init {
        isFocusable = true
        isClickable = true

        val view = inflate(R.layout.widget_auth_button)
        icon = view.findViewById(R.id.auth_widget_icon)
        label = view.findViewById(R.id.auth_widget_text)

        setBackgroundResource(R.drawable.bg_auth_button_widget)

        // Without XML attributes, as when built from code with only a Context, the icon and label
        // keep whatever the inflated layout gives them.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs, AppStyleables.AuthButtonWidget)
            try {
                // The numbers are positions in the AuthButtonWidget styleable array, so they must
                // match that array's order.
                icon.setImageDrawable(array.getDrawable(0))
                label.text = array.getString(1)
                label.setTextColor(array.getColor(2, Color.BLACK))
            } finally {
                // Recycling in finally releases the typed array even if reading an attribute
                // throws.
                array.recycle()
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.5f
    }

    fun setText(text: String) {
        label.text = text
    }

    companion object
}
