/*
 * Lays out a vertical cost summary from a layout resource and fills it through bindCosts. The four
 * child views are looked up once in init and reused on every bind.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.zennomex.R
import info.InfoItem
import app.ui.theme.setTextOrHide

class TotalCostContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val detailsView: InfoListView
    private val totalValueView: TextView
    private val totalTextView: TextView

    /**
     * A null title hides the title view through setTextOrHide. A null infoList leaves the details
     * list showing whatever it was last given.
     */
    fun bindCosts(title: String?, infoList: List<InfoItem>?, totalText: String, totalValue: String) {
        titleView.setTextOrHide(title)
        totalValueView.text = totalValue
        totalTextView.text = totalText
        infoList?.let { detailsView.setTitlesWithValues(infoList) }
    }

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_total_costs_info, this)
        titleView = findViewById(R.id.title)
        detailsView = findViewById(R.id.details)
        totalValueView = findViewById(R.id.total_value)
        totalTextView = findViewById(R.id.total_text)
    }
}
