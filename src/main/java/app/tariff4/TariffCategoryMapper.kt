/*
 * Derives a TariffCategory for tariffs and checks for courier tariffs. A fixed table of internal
 * category ids wins over the service group, and a tariff counts as courier if either its service
 * group or its category says so.
 */
package app.tariff4

import tariffs2.TariffsInteractor
import tgf.core.constants.TGFService
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.tariffs.domain.entity.TariffEntity

object TariffCategoryMapper {

    fun resolveCategory(internalCategoryId: Int, tariffService: TGFService?): TariffCategory? {
        // These ids override the service, so id 39 returns KIDS even for a TAXI service, while id
        // 5 falls through to the group mapping below.
        when (internalCategoryId) {
            16 -> return TariffCategory.TOW_TRUCK
            39 -> return TariffCategory.KIDS
            40 -> return TariffCategory.COURIER
            41 -> return TariffCategory.INTERCITY
            42 -> return TariffCategory.GRUZ
            43 -> return TariffCategory.FOR_BUSINESS
            44 -> return TariffCategory.VAN
            45 -> return TariffCategory.PREMIUM
            46 -> return TariffCategory.BUS
        }
        // This when covers every enum constant plus null, so a new TGFServiceGroup constant will
        // not compile until it is mapped here; UNKNOWN or a null service gives null.
        return when (tariffService?.serviceGroup) {
            TGFServiceGroup.COURIER -> TariffCategory.COURIER
            TGFServiceGroup.BUS -> TariffCategory.BUS
            TGFServiceGroup.TOW_TRUCK_TAXI, TGFServiceGroup.TOW_TRUCK_GRUZ -> TariffCategory.TOW_TRUCK
            TGFServiceGroup.TAXI -> TariffCategory.TAXI
            TGFServiceGroup.GRUZ -> TariffCategory.GRUZ
            TGFServiceGroup.UNKNOWN -> null
            null -> null
        }
    }

    fun isSpecialTariffId(tariffId: Int) = tariffId == 2000000

    fun isCourierTariffById(tariffId: Int, tariffsInteractor: TariffsInteractor): Boolean {
        // A tariff id unknown to tariffsInteractor yields false.
        val tariff = tariffsInteractor.getTariff(tariffId) ?: return false
        return isCourierTariff(tariff)
    }

    fun isCourierTariff(tariff: TariffEntity): Boolean {
        return tariff.service.serviceGroup == TGFServiceGroup.COURIER
                || tariff.category == TariffCategory.COURIER
    }
}
