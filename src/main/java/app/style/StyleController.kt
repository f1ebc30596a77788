/*
 * Chooses a width, height and corner-radius style from the promo source type that was set.
 */
package app.style

import app.style.StyleControllerImpl.Companion.Style
import app.ui.blur.PromoSourceType

interface StyleController {

    fun setType(type: PromoSourceType)

    fun getStyle(): Style
}
