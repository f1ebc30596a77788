/*
 * Shows an address row made of an icon and a text label inflated from a layout resource. The icon
 * can be replaced through a styleable XML attribute, the label is set from code, and the enabled
 * state is passed down to both children.
 */
package com.zennomex.feature.tariffs.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.view.inflateLayout
import app.tariffs.res.IdResources
import app.tariffs.res.LayoutResources
import app.tariffs.res.Styleables

class AddressWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val icon: ImageView
    private val label: TextView

    init {
        val view = inflateLayout(LayoutResources.addressWidgetLayout)
        icon = view.findViewById(IdResources.addressIcon)

        label = view.findViewById(IdResources.addressLabel)

        // Without XML attributes, the icon from the inflated layout stays as it is.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, Styleables.addressWidgetStyleable)
            // The finally block recycles the TypedArray even if reading the drawable throws.
            try {
                array.getDrawable(Styleables.addressWidgetIconAttr)?.let {
                    icon.setImageDrawable(it)
                }
            } finally {
                array.recycle()
            }
        }
    }

    fun setAddressLabel(label: String?) {
        this.label.text = label
    }

    /**
     * The icon and label get the same flag, so they report the same enabled state as the row.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        icon.isEnabled = enabled
        label.isEnabled = enabled
    }
}
