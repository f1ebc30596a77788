/*
 * Shows a cashback value with an icon in one of two looks, BONUSES or SBER_SPASIBO, inside a
 * layout chosen by a style attribute. The constructor reads that layout resource, inflates it,
 * looks up the value, icon and optional background views, and applies the starting BONUSES look.
 * Each setter switches the current type, reapplies the look only when the type actually changes,
 * and then writes the text. Colors and backgrounds change only when the default layout is in use,
 * so a custom layout keeps its own.
 */
package com.zennomex.feature.tariffs.presentation.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.mvp.IconResources
import app.core.res.ImageRes
import app.core.resources.BuildFlavor
import app.core.resources.getDimension3 as getDimensionValue
import app.core.resources.getDrawableCompat
import app.core.view.inflateLayoutAttached
import app.core.view.isVisibleState
import app.designsystem.drawable.BackgroundWrapper
import app.tariffs.res.BackgroundResources
import app.tariffs.res.DimensionResources
import app.tariffs.res.IdResources
import app.tariffs.res.LayoutResources
import app.tariffs.res.Styleables
import app.ui.theme.getBackgroundThemeAttr

class CashbackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as BONUSES, and init applies this look before any setter runs.
     */
    private var type = CashbackType.BONUSES
    private val valueView: TextView
    private val iconView: ImageView
    /**
     * Nullable because the chosen layout may have no background view, so every use goes through a
     * safe call.
     */
    private val backgroundView: View?

    private val styleResId: Int

    init {
        val array = context.obtainStyledAttributes(attrs, Styleables.cashbackViewStyleable)
        // Falls back to cashbackDefaultStyle when the attribute is absent, including when attrs is
        // null.
        styleResId = array.getResourceId(
            Styleables.cashbackViewStyleAttr, LayoutResources.cashbackDefaultStyle
        )

        inflateLayoutAttached(styleResId, true)
        valueView = findViewById(IdResources.cashbackValue)
        iconView = findViewById(IdResources.cashbackIcon)
        backgroundView = findViewById(IdResources.cashbackBackground)
        updateAppearance()
        array.recycle()
    }

    private fun updateAppearance() {
        when (type) {
            CashbackType.BONUSES -> {
                iconView.setImageDrawable(context.getDrawableCompat(IconResources.bonusesIcon))
                // In a partner build the bonuses value takes a theme color and loses its
                // background; otherwise it gets white text on bonusesBackground.
                if (BuildFlavor.isPartnerBuild()) {
                    if (styleResId == LayoutResources.cashbackDefaultStyle) {
                        valueView.setTextColor(context.getBackgroundThemeAttr())
                        backgroundView?.background = null
                    }
                } else {
                    if (styleResId == LayoutResources.cashbackDefaultStyle) {
                        valueView.setTextColor(Color.WHITE)
                        backgroundView?.setBackgroundResource(BackgroundResources.bonusesBackground)
                    }
                }
            }
            CashbackType.SBER_SPASIBO -> {
                iconView.setImageResource(ImageRes.sberSpasibo)
                if (styleResId == LayoutResources.cashbackDefaultStyle) {
                    valueView.setTextColor(Color.WHITE)
                    backgroundView?.background = BackgroundWrapper.wrap(
                        context.getDimensionValue(DimensionResources.cashbackTintColor)
                    )
                }
            }
        }
    }

    fun setCashbackValue(count: String?) {
        if (type != CashbackType.BONUSES) {
            type = CashbackType.BONUSES
            updateAppearance()
        }
        // Only this setter makes the value visible; setSberSpasiboValue leaves the visibility as
        // it is.
        valueView.isVisibleState = true
        valueView.text = count
    }

    fun setSberSpasiboValue(count: String?) {
        if (type != CashbackType.SBER_SPASIBO) {
            type = CashbackType.SBER_SPASIBO
            updateAppearance()
        }
        valueView.text = count
    }

    private enum class CashbackType {
        BONUSES,
        SBER_SPASIBO;
    }
}
