/*
 * Sorts tariffs by index in the interactor's ordered id list, falling back to orderBy plus 1000
 * for unlisted ids.
 */
package app.tariffs.order

import tariffs2.TariffsInteractor
import tgf.core.tariffs.domain.entity.TariffEntity

class TariffComparator(private val tariffsInteractor: TariffsInteractor) : Comparator<TariffEntity> {

    override fun compare(o1: TariffEntity, o2: TariffEntity): Int {
        // The tariff with id 2000000 always sorts first
        if (o1.id == 2000000) return -1
        if (o2.id == 2000000) return 1
        if (o1.id == 2000000 && o2.id == 2000000) return 0
        // Read again on each compare call.
        val orderedIds = tariffsInteractor.orderedTariffIds()
        var position1 = -1
        var position2 = -1
        if (orderedIds.isNotEmpty()) {
            position1 = orderedIds.indexOf(o1.id)
            position2 = orderedIds.indexOf(o2.id)
        }
        // E.g. list [7, 3]: tariff 3 gets 1, unlisted tariff with orderBy 2 gets 1002, so 3 sorts
        // first.
        if (position1 == -1) position1 = o1.orderBy + 1000
        if (position2 == -1) position2 = o2.orderBy + 1000
        return position1.compareTo(position2)
    }


}
