/*
 * Contract for choosing a banner style from an auction setting, then reading it.
 */
package app.banner.style

import app.banner.AuctionSetting

interface StyleHolder {
    fun setType(type: AuctionSetting)
    fun getType(): StyleHolderImpl.StyleFactory.Style
}
