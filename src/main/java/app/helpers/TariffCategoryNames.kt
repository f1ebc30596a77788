/*
 * Maps each TariffCategory to the string resource ID of its tab title.
 */
package app.helpers

import com.zennomex.R
import tgf.core.constants.TariffCategory

/**
 * The when is returned as a value, so it must cover every enum entry; adding a TariffCategory
 * fails to compile until a branch is added here.
 */
fun TariffCategory.categoryName(): Int {
    return when (this) {
        TariffCategory.TAXI -> R.string.order_tariff_tab_taxi
        TariffCategory.VAN -> R.string.order_tariff_tab_van
        TariffCategory.COURIER -> R.string.order_tariff_tab_delivery
        TariffCategory.GRUZ -> R.string.order_tariff_tab_moving
        TariffCategory.KIDS -> R.string.order_tariff_tab_children
        TariffCategory.INTERCITY -> R.string.order_tariff_tab_intercity
        TariffCategory.TOW_TRUCK -> R.string.order_tariff_tab_tow_truck
        TariffCategory.BUS -> R.string.order_tariff_tab_bus
        TariffCategory.MOVERS -> R.string.order_tariff_tab_porters
        TariffCategory.FOR_BUSINESS -> R.string.order_tariff_tab_for_business
        TariffCategory.PREMIUM -> R.string.order_tariff_tab_premium
    }
}
