/*
 * Compound view that inflates its own layout, sets a fixed icon and shows a cashback count
 * formatted with the plus string resource.
 */
package com.zennomex.presentation.main.mainfragment.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.R
import com.zennomex.core.util.ContextDrawableUtils

class CashbackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val cashbackCount: TextView

    fun setCashbackCount(count: Int) {
        // The count is passed as a string argument to the plus format.
        cashbackCount.setText(context.getString(R.string.plus, count.toString()))
    }

    init {
        // The layout is inflated into this view before the lookups, and cashbackCount must be set
        // in init because it is a non-null val.
        View.inflate(context, R.layout.view_cashback, this)
        cashbackCount = findViewById(R.id.cashback_count)
        findViewById<ImageView>(R.id.icon_image_view)
            .setImageDrawable(ContextDrawableUtils.getDrawable(context, R.drawable.ic_citybonus))
    }
}
