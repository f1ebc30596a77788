/*
 * Two demand levels, each tied to an icon resource id.
 */
package app.tariffs.ui

import ng.IconResources

enum class TariffLevel(val iconRes: Int) {
     LOW(IconResources.lowDemandIcon),
     HIGH(IconResources.highDemandIcon)
}
