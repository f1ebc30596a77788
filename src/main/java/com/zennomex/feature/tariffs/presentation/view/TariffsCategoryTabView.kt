/*
 * Tab label for a tariff category whose look follows a TabState. ACTIVE puts a drawable behind the
 * text and INACTIVE clears the background. Both states take their text color from a theme
 * attribute.
 */
package com.zennomex.feature.tariffs.presentation.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import app.core.resources.getDrawableCompat
import styles.StyleAttrRes
import styles.StyleRes
import tariffs.DrawableResources
import app.ui.theme.getThemeAttrForContext as getThemeAttr
import app.core.view.requireThemeContext

class TariffsCategoryTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = StyleRes.tariffsCategoryTabStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class TabState(
        @DrawableRes
        val backgroundRes: Int?,

        @AttrRes
        val textColorAttr: Int
    ) {

        ACTIVE(
            backgroundRes = DrawableResources.bg_category_tab_active,
            textColorAttr = StyleAttrRes.tabTextColorActive
        ),
        INACTIVE(
            backgroundRes = null,
            textColorAttr = StyleAttrRes.tabTextColorInactive
        ),
    }

    private var state: TabState = TabState.INACTIVE

    /**
     * The text color is looked up from the state's theme attribute through requireThemeContext.
     */
    fun setState(state: TabState) {
        this.state = state
        background = resolveBackground(state.backgroundRes)
        setTextColor(requireThemeContext().getThemeAttr(state.textColorAttr))
    }

    private fun resolveBackground(
        @DrawableRes
        bgDrawableRes: Int?
    ): Drawable? {
        // A null resource gives a null drawable, which removes the background.
        return bgDrawableRes?.let(context::getDrawableCompat)
    }

    /**
     * This block must stay below the state property: initializers run in declaration order, so
     * state already holds INACTIVE here.
     */
    init {
        setState(state)
    }
}
