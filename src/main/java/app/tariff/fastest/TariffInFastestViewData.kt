/*
 * Builds the row data for one tariff in the fastest-tariffs list. The Factory looks up the
 * tariff's calculation, its cross-city id and a themed car image. With a calculation it fills in
 * the demand icon and the price labels through TariffPriceMapper. Without one it returns a row
 * with only the name and image, zero prices, and isFixedPrice set to true.
 */
package app.tariff.fastest

import app.order.preparing.PreparingOrderInteractor
import app.device.PriceFormatter
import app.configuration.CrossCitySettingsInteractor
import app.order.calculation2.PreparingOrderCalculation
import tariffs2.TariffsInteractor
import app.core3.ResourceProvider
import app.payment.data.ImageUrlProvider
import icons.IconResources
import presentation.TariffPriceMapper
import tgf.core.repository.common.entity.ThemeImageUrlWrapper
import tgf.core.tariffs.domain.entity.TariffEntity

data class TariffInFastestViewData(
        val tariff: TariffEntity,
        val carImage: ThemeImageUrlWrapper?,
        val demandStatusIconRes: Int?,
        val title: String?,
        val oldPriceLabel: String? = null,
        val subtitle: String? = null,
        val totalPrice: Int = 0,
        val minPrice: Int = 0,
        val isFixedPrice: Boolean,
        val isAvailable: Boolean
) {
    companion object Factory {
        fun create(
                tariff: TariffEntity,
                selectedFastestTariffIds: Set<Int>,
                calculationData: PreparingOrderCalculation?,
                preparingOrderInteractor: PreparingOrderInteractor,
                crossCitySettingsInteractor: CrossCitySettingsInteractor,
                tariffsInteractor: TariffsInteractor,
                priceFormat: PriceFormatter,
                resourceUtils: ResourceProvider,
                isPinEtaEnabled: Boolean,
                isAvailable: Boolean
        ): TariffInFastestViewData {
            val calculation = calculationData?.getCalculationForTariff(tariff.id)
            val crossCity = crossCitySettingsInteractor.getCrossCityId(tariff.cityId)
            // When no cross-city id exists, -1 is passed to the image lookup.
            val carImage = ImageUrlProvider.getThemeCarImage(crossCity ?: -1, tariff.imgId)
            if (calculation != null) {
                // High demand takes precedence if both flags are set; no icon is shown when
                // neither is.
                val demandStatusIconId = when {
                    calculation.isHighDemand -> IconResources.DemandHighIcon
                    calculation.isLowDemand -> IconResources.DemandLowIcon
                    else -> null
                }
                // Prices take the bonuses of the order currently being prepared into account.
                val priceEntity = TariffPriceMapper.buildPrice(calculation, preparingOrderInteractor.order.bonuses, priceFormat)
                // totalPrice and minPrice both come from totalPriceValue, and are 0 when it is
                // null; the formatted total becomes the subtitle.
                return TariffInFastestViewData(
                    tariff,
                    carImage,
                    demandStatusIconId,
                    tariff.name,
                    oldPriceLabel = priceEntity.oldPrice,
                    subtitle = priceEntity.totalPrice,
                    totalPrice = priceEntity.totalPriceValue ?: 0,
                    minPrice = priceEntity.totalPriceValue ?: 0,
                    isFixedPrice = calculation.isPriceFinal,
                    isAvailable = isAvailable
                )
            }
            // No calculation for this tariff: price labels stay null and the numeric prices stay
            // 0.
            return TariffInFastestViewData(
                tariff,
                carImage,
                null,
                tariff.name,
                isFixedPrice = true,
                isAvailable = isAvailable
            )
        }
    }
}
