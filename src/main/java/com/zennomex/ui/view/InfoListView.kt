/*
 * Vertical list whose rows are rebuilt from a list of InfoItem. Each row is inflated from a layout
 * chosen by a styled attribute and gets a label and a value text view. The top and bottom padding
 * for each row also come from attributes and default to 12 dp.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zennomex.R
import info.InfoItem
import app.torsatro.StyleableAttrs
import views.setTextOrHide
import app.core.resources.ScreenUtils
import app.core.view.inflateLayoutAttached

class InfoListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val itemLayoutRes: Int
    private val paddingTop: Int
    private val paddingBottom: Int

    init {
        orientation = VERTICAL
        // Attributes are read by position: 0 is the row layout, 1 is the bottom padding and 2 is
        // the top padding, so these indices must match the order of that styleable array.
        val attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.InfoListView)
        itemLayoutRes = attributes.getResourceId(
            0,
            R.layout.history_order_horizontal_info_item
        )
        paddingTop = attributes.getDimensionPixelSize(2, defaultPaddingTop)
        paddingBottom = attributes.getDimensionPixelSize(1, defaultPaddingBottom)
        attributes.recycle()
    }

    private fun setPaddings(item: View) {
        item.setPadding(0, paddingTop, 0, paddingBottom)
    }

    fun setTitlesWithValues(infoList: List<InfoItem>) {
        // Every call replaces all rows; an empty list, or one where no item has a value, leaves
        // the view empty.
        removeAllViews()
        // Items without a value are skipped
        for (infoItem in infoList) {
            if (infoItem.infoValue != null) {
                val view = inflateLayoutAttached(itemLayoutRes)
                // Padding is applied to each row's root, and horizontal padding is always set to
                // 0.
                setPaddings(view)
                view.findViewById<TextView>(R.id.info_label).text =
                    infoItem.infoLabel
                view.findViewById<TextView>(R.id.info_value)
                    .setTextOrHide(infoItem.infoValue)
                addView(view)
            }
        }
    }

    companion object {

        /**
         * Converted to pixels once, when the companion object is first used.
         */
        private val defaultPaddingTop = ScreenUtils.dpToPx(12.0f)
        private val defaultPaddingBottom = ScreenUtils.dpToPx(12.0f)
    }
}
