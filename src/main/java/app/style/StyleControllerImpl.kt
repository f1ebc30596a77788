/*
 * Holds the last type given to setType. Each getStyle call returns a new style object whose pixel
 * sizes are converted from dp at that moment.
 */
package app.style

import app.core.resources.ScreenUtils
import app.ui.blur.PromoSourceType

class StyleControllerImpl : StyleController {
    private var type: PromoSourceType? = null

    override fun setType(type: PromoSourceType) {
        this.type = type
    }

    /**
     * Only PROMO_CODE gets the narrower 190 dp style. Every other type gets the 210 dp style, and
     * so does null before setType is called. Height and radius are the same in both.
     */
    override fun getStyle(): Style = if (type == PromoSourceType.PROMO_CODE) {
        PromoStyle()
    } else {
        RegularStyle()
    }

    companion object {
        interface Style {
            val width: Int
            val radius: Float
            val height: Int
        }

        private class RegularStyle : Style {
            override val width: Int = ScreenUtils.dpToPx(210f)
            override val radius = ScreenUtils.dpToPx(160f).toFloat()
            override val height = ScreenUtils.dpToPx(48f)
        }

        private class PromoStyle : Style {
            override val width: Int = ScreenUtils.dpToPx(190f)
            override val radius = ScreenUtils.dpToPx(160f).toFloat()
            override val height = ScreenUtils.dpToPx(48f)
        }
    }
}
