/*
 * Compound view that inflates a fixed layout holding an icon and a text label. The icon can be
 * replaced through a styled XML attribute, and the widget's enabled state is copied onto both
 * children. Callers set the address text through setAddressLabel.
 */
package com.zennomex.ui.widget

import com.zennomex.AppStyleable
import com.zennomex.R
import com.zennomex.core.util.ui.inflate

class AddressWidget @kotlin.jvm.JvmOverloads constructor(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : android.widget.LinearLayout(context, attrs, defStyleAttr) {

    private val icon: android.widget.ImageView
    private val label: android.widget.TextView

    /** Устанавливает адрес в лейбл */
    fun setAddressLabel(address: String?) {
        this.label.text = address
    }

    init {
        val root = inflate(R.layout.widget_address)
        this.icon = root.findViewById(R.id.address_icon) as android.widget.ImageView
        this.label = root.findViewById(R.id.address_label) as android.widget.TextView

        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, AppStyleable.AddressWidget)
            try {
                // Only the first entry of the styleable array is read; when it has no drawable,
                // the icon keeps what the inflated layout gave it.
                array.getDrawable(0)?.let { this.icon.setImageDrawable(it) }
            } finally {
                // Recycling in finally returns the typed array even if reading the drawable
                // throws.
                array.recycle()
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        this.icon.isEnabled = enabled
        this.label.isEnabled = enabled
    }
}
