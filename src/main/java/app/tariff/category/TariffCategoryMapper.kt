/*
 * Maps raw tariff category IDs and services to TariffCategory values and answers simple courier
 * and fixed-tariff checks. It holds no state, so its functions can be called in any order.
 */
package app.tariff.category

import tariffs2.TariffsInteractor
import tgf.core.constants.TGFService
import tgf.core.constants.TGFServiceGroup
import tgf.core.constants.TariffCategory
import tgf.core.tariffs.domain.entity.TariffEntity

object TariffCategoryMapper {

    /**
     * @param internalCategoryId - raw category ID
     * @param tariffService - service whose group decides the category for unmapped IDs
     */
    fun categoryOf(internalCategoryId: Int, tariffService: TGFService?): TariffCategory? {
        // Listed IDs win over the service: 16 gives TOW_TRUCK whatever the service is. An unlisted
        // ID such as 7 gives TAXI with a TAXI-group service, and null with an UNKNOWN or null
        // service.
        return when (internalCategoryId) {
            39 -> TariffCategory.KIDS
            40 -> TariffCategory.COURIER
            41 -> TariffCategory.INTERCITY
            42 -> TariffCategory.GRUZ
            43 -> TariffCategory.FOR_BUSINESS
            44 -> TariffCategory.VAN
            45 -> TariffCategory.PREMIUM
            46 -> TariffCategory.BUS
            16 -> TariffCategory.TOW_TRUCK
            else -> when (tariffService?.serviceGroup) {
                TGFServiceGroup.COURIER -> TariffCategory.COURIER
                TGFServiceGroup.BUS -> TariffCategory.BUS
                TGFServiceGroup.TAXI -> TariffCategory.TAXI
                TGFServiceGroup.GRUZ -> TariffCategory.GRUZ
                TGFServiceGroup.TOW_TRUCK_TAXI,
                TGFServiceGroup.TOW_TRUCK_GRUZ -> TariffCategory.TOW_TRUCK
                TGFServiceGroup.UNKNOWN, null -> null
            }
        }
    }

    /**
     * @param tariffId - ID of the tariff to look up
     */
    fun isCourierTariffById(tariffId: Int, tariffsInteractor: TariffsInteractor) =
        tariffsInteractor.findTariff(tariffId)?.let(::isCourierTariff) ?: false

    /**
     * A tariff is courier if either its service group or its own category is COURIER. The by-ID
     * variant returns false when findTariff finds nothing.
     */
    fun isCourierTariff(tariff: TariffEntity): Boolean =
        tariff.service.serviceGroup == TGFServiceGroup.COURIER || tariff.category == TariffCategory.COURIER

    /**
     * @param tariffId - tariff ID compared with the fixed tariff ID
     */
    fun isFixedTariffId(tariffId: Int) = tariffId == 2_000_000
}
