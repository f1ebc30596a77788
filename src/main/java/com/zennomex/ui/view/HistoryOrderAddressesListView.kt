/*
 * A vertical list that removes its rows and rebuilds them on each setAddresses call, inflating one
 * row per address string and choosing a pin icon by its position.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennomex.R
import com.zennomex.core.util.ui.inflate

class HistoryOrderAddressesListView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun setAddresses(addresses: List<String>) {
        removeAllViews()

        addresses.forEachIndexed { index, address ->
            val view = this.inflate(R.layout.item_history_order_address)
            view.findViewById<TextView>(R.id.simple_address_text).text = address

            // The first entry gets the pick-up pin, the last gets the drop-off pin and the rest
            // get the destination pin. Index 0 is checked first, so a single address shows only
            // the pick-up pin.
            val drawable = when (index) {
                0 -> R.drawable.ic_address_pin_pick_up
                addresses.size - 1 -> R.drawable.ic_address_pin_drop_off
                else -> R.drawable.ic_address_pin_destination
            }
            view.findViewById<ImageView>(R.id.simple_address_icon).setImageResource(drawable)

            addView(view)
        }
    }
}
