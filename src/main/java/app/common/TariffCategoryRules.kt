/*
 * Supplies the tariff display rules. Categories are ranked by a fixed order that is built once
 * through CategoryComparator. The fastest-tariff label comes from a string resource, and whether
 * tariffs are hidden depends on a city settings flag read through CitySettingsHolder. No ids are
 * excluded, and the fastest tariff and the category filter are always on.
 */
package app.common

import app.configuration.CitySettingsHolder
import app.core.resources.ResourceProvider
import tariff.rules.TariffRules
import com.zennomex.R
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffEntity

class TariffCategoryRules(
    private val resourceUtils: ResourceProvider
) : TariffRules {

    /**
     * Sorted once per instance; a category's index in this list is its rank, so KIDS sits at 1 and
     * INTERCITY at 10.
     */
    private val sortedCategories = TariffCategory.values().sortedWith(CategoryComparator())

    override fun getExcludedIds(): List<Int> {
        return emptyList()
    }

    /**
     * Compares ranks, so TAXI against PREMIUM gives 0 compared with 2, which is negative.
     */
    override fun compareCategories(p1: TariffCategory, p2: TariffCategory): Int {
        return sortedCategories.indexOf(p1).compareTo(sortedCategories.indexOf(p2))
    }

    override fun getFastestTariffName(): String {
        return resourceUtils.getString(R.string.tariff_detail_fastest_name)
    }

    override fun isFastestTariffEnabled(): Boolean = true

    override fun isCategoryFilterEnabled(): Boolean = true

    override fun isTariffHidden(): Boolean {
        // True unless the settings are loaded and hideFakeLinkFromTaxiPage is true, so missing
        // settings count as hidden.
        return CitySettingsHolder.getSettings()?.hideFakeLinkFromTaxiPage != true
    }

    /**
     * A reference tariff never counts as taxi, whatever its service group.
     */
    override fun isTaxiTariff(tariff: TariffEntity): Boolean =
        tariff !is ReferenceTariffEntity && tariff.service.serviceGroup == TGFServiceGroup.TAXI

    private class CategoryComparator : Comparator<TariffCategory> {
        override fun compare(p0: TariffCategory, p1: TariffCategory): Int {
            return compareValues(order(p0), order(p1))
        }

        /**
         * Because this when is an expression over an enum, it must be exhaustive, so every new
         * TariffCategory value needs a rank here before the code compiles.
         */
        private fun order(category: TariffCategory): Int = when (category) {
            TariffCategory.TAXI -> 0
            TariffCategory.KIDS -> 1
            TariffCategory.PREMIUM -> 2
            TariffCategory.VAN -> 3
            TariffCategory.COURIER -> 4
            TariffCategory.BUS -> 5
            TariffCategory.GRUZ -> 6
            TariffCategory.TOW_TRUCK -> 7
            TariffCategory.FOR_BUSINESS -> 8
            TariffCategory.MOVERS -> 9
            TariffCategory.INTERCITY -> 10
        }
    }
}
