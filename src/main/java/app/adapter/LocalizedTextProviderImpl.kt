/*
 * Serves as a tariff selection source with no preset tariff ids and with bonuses always on. The
 * title comes from string resources, highlighting depends on the city settings, and categories are
 * ranked by a private priority table. Only non-reference TAXI tariffs can be selected.
 */
package app.adapter

import app.core3.ResourceProvider
import com.zennomex.R
import tariff.source.TariffSelectionSource
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffEntity
import appconfig.CitySettingsHolder

class LocalizedTextProviderImpl
constructor(private val resourceUtils: ResourceProvider) : TariffSelectionSource {

    // Sorted once per instance from all enum values. compareCategories then compares positions in
    // this list, not the raw priorities.
    private val sortedCategories = TariffCategory.values().sortedWith(TariffCategoryComparator())

    override fun getTariffIds(): List<Int> = emptyList()

    override fun compareCategories(category1: TariffCategory, category2: TariffCategory): Int {
        // For example, TAXI at index 0 against PREMIUM at index 2 gives a negative result, so TAXI
        // comes first.
        return sortedCategories.indexOf(category1) compareTo sortedCategories.indexOf(category2)
    }

    override fun isBonusEnabled(): Boolean = true

    override fun isHighlighted(): Boolean =
            CitySettingsHolder.getSettingsPrefs()?.preselectDefaultCityTariff != true

    override fun getTitle(): String {
        return resourceUtils.getString2(R.string.tariff_detail_fastest_name)
    }

    override fun isTariffSelectable(tariffEntity: TariffEntity): Boolean {
        // A ReferenceTariffEntity is rejected even when its service group is TAXI.
        return tariffEntity !is ReferenceTariffEntity && tariffEntity.service.serviceGroup == TGFServiceGroup.TAXI
    }

    private class TariffCategoryComparator : Comparator<TariffCategory> {

        override fun compare(c1: TariffCategory, c2: TariffCategory): Int {
            return categoryPriority(c1) compareTo categoryPriority(c2)
        }

        private fun categoryPriority(category: TariffCategory): Int {
            // The when has no else branch, so every TariffCategory value needs its own branch here
            // for this to compile.
            return when (category) {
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

}
