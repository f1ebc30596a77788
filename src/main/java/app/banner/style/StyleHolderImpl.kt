/*
 * Keeps the last auction setting and maps it to a banner style. Promo-code banners get the compact
 * style and every other setting gets the default one.
 */
package app.banner.style

import app.banner.AuctionSetting
import app.core3.DisplayUtils

class StyleHolderImpl : StyleHolder {

    /**
     * Null until setType runs, and in that case getType returns the default style.
     */
    private var type: AuctionSetting? = null

    override fun setType(type: AuctionSetting) {
        this.type = type
    }

    /**
     * Builds a new style object on each call, so the dp-to-pixel values are computed again every
     * time.
     */
    override fun getType(): StyleFactory.Style {
        return when (type) {
            AuctionSetting.PROMO_CODE -> StyleFactory.CompactStyle()
            else -> StyleFactory.DefaultStyle()
        }
    }

    companion object StyleFactory {

        interface Style {
            fun getHeight(): Int

            fun getCornerRadius(): Float

            fun getIconSize(): Int
        }

        private class DefaultStyle : Style {
            private val height = DisplayUtils.dpToPx(210f)
            private val cornerRadius = DisplayUtils.dpToPx(160f).toFloat()
            private val iconSize = DisplayUtils.dpToPx(48f)

            override fun getHeight() = height

            override fun getCornerRadius() = cornerRadius

            override fun getIconSize() = iconSize
        }

        /**
         * Differs from DefaultStyle only in height, 190 dp instead of 210 dp. Corner radius and
         * icon size are the same.
         */
        private class CompactStyle : Style {
            private val height = DisplayUtils.dpToPx(190f)
            private val cornerRadius = DisplayUtils.dpToPx(160f).toFloat()
            private val iconSize = DisplayUtils.dpToPx(48f)

            override fun getHeight() = height

            override fun getCornerRadius() = cornerRadius

            override fun getIconSize() = iconSize
        }
    }
}
