package tariff.rules

import tgf.core.constants.TariffCategory
import tgf.core.tariffs.domain.entity.TariffEntity

/**
 * Rules of the tariff list that the brand sets: the order of the tabs and the fastest tariff.
 */
interface TariffRules {
    fun getExcludedIds(): List<Int>

    fun compareCategories(p1: TariffCategory, p2: TariffCategory): Int

    fun getFastestTariffName(): String

    /** Whether the parser adds the fastest tariff for the server's fastest ids. */
    fun isFastestTariffEnabled(): Boolean

    fun isCategoryFilterEnabled(): Boolean

    fun isTariffHidden(): Boolean

    fun isTaxiTariff(tariff: TariffEntity): Boolean
}
