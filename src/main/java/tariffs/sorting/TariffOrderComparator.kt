package tariffs.sorting

import tariffs2.TariffsInteractor
import tgf.core.tariffs.domain.entity.TariffEntity

/**
 * Comparator for sorting tariffs with priority and default order.
 * Ensures tariff with ID 2000000 always comes first.
 */
class TariffOrderComparator(private val tariffsInteractor: TariffsInteractor) : Comparator<TariffEntity> {

    /**
     * Compares two tariffs for sorting.
     * @param p0 First tariff to compare.
     * @param p1 Second tariff to compare.
     * @return Negative if p0 comes first, positive if p1 comes first, zero if equal.
     */
    override fun compare(p0: TariffEntity, p1: TariffEntity): Int {
        // 2000000 — first always
        if (p0.id == 2000000) return -1
        // Reached only when p0 is not 2000000, so a 2000000 tariff always sorts first; the
        // equal-pair check below is never reached, since two 2000000 tariffs already return -1
        // above.
        if (p1.id == 2000000) return 1
        if (p0.id == 2000000 && p1.id == 2000000) return 0
        val defaultOrder = tariffsInteractor.orderedTariffIds()
        val aIndex = defaultOrder.indexOf(p0.id)
        val bIndex = defaultOrder.indexOf(p1.id)
        // Tariffs missing from the default order go after the listed ones, by their own order
        val aSort = if (aIndex == -1) p0.orderBy + 1000 else aIndex
        val bSort = if (bIndex == -1) p1.orderBy + 1000 else bIndex
        return aSort.compareTo(bSort)
    }
}
