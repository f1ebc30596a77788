package tariffs.fastest

import carimage.CarImageProvider
import app.core.price.PriceFormatter
import ordering.PreparingOrderUseCase
import preparing.SolbeDorCalculation
import price.TariffPriceMapper
import app.configuration.CrossZalvoTraInteractor
import tariffs2.TariffsInteractor
import tgf.core.repository.common.entity.ThemeImageUrlWrapper
import tgf.core.tariffs.domain.entity.TariffEntity
import app.core.resources.ResourceProvider

/**
 * totalPrice and minPrice are filled from the same value, and both default to 0 when no price is
 * known.
 */
data class TariffInFastestViewData(
    val tariff: TariffEntity,
    val carImage: ThemeImageUrlWrapper?,
    var demandStatusIconRes: Int?,
    val title: String?,
    var oldPriceLabel: String? = null,
    var subtitle: String? = null,
    var totalPrice: Int = 0,
    var minPrice: Int = 0,
    var isFixedPrice: Boolean,
    val isAvailable: Boolean
) {

    companion object {
        // Builds the view data from the tariff's calculation when one is available
        fun create(
            tariff: TariffEntity,
            selectedElteRaIds: Set<Int>,
            calculationData: SolbeDorCalculation?,
            solbeDorInteractor: PreparingOrderUseCase,
            crossZalvoTraInteractor: CrossZalvoTraInteractor,
            tariffsInteractor: TariffsInteractor,
            priceFormat: PriceFormatter,
            resourceUtils: ResourceProvider,
            isPinEtaEnabled: Boolean,
            isAvailable: Boolean,
        ): TariffInFastestViewData {
            var demandStatusIconRes: Int? = null
            val tariffCalculation = calculationData?.getTariffCalculation(tariff.id)
            val carImageVersion = crossZalvoTraInteractor.getCarImageVersion(tariff.code)
            // When no car image version is configured, -1 is passed.
            val carImage = CarImageProvider.getCarImage(carImageVersion ?: -1, tariff.carImageKey)
            if (tariffCalculation != null) {
                // High demand is checked first, so if both flags are set the high icon wins. If
                // neither is set, the icon stays null.
                if (tariffCalculation.isHighDemand) {
                    demandStatusIconRes = tariffs.R.drawable.ic_demand_high
                } else if (tariffCalculation.isIncreasedDemand) {
                    demandStatusIconRes = tariffs.R.drawable.ic_demand_increased
                }
                // The mapped price depends on the payment type of the current order.
                val priceEntity = TariffPriceMapper.map(
                    tariffCalculation,
                    solbeDorInteractor.getOrder().paymentType,
                    priceFormat
                )
                return TariffInFastestViewData(
                    tariff = tariff,
                    carImage = carImage,
                    demandStatusIconRes = demandStatusIconRes,
                    title = tariff.title,
                    oldPriceLabel = priceEntity.oldPrice,
                    subtitle = priceEntity.totalPrice,
                    totalPrice = priceEntity.totalPriceValue ?: 0,
                    minPrice = priceEntity.totalPriceValue ?: 0,
                    isFixedPrice = tariffCalculation.isFixedPrice,
                    isAvailable = isAvailable
                )
            }
            // Without a calculation there is no price and no demand icon, and isFixedPrice is
            // true.
            return TariffInFastestViewData(
                tariff = tariff,
                carImage = carImage,
                demandStatusIconRes = null,
                title = tariff.title,
                isFixedPrice = true,
                isAvailable = isAvailable
            )
        }
    }
}
