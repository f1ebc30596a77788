/*
 * Turns a tariff and its optional price calculation into display data: car image, demand icon,
 * title and price texts. The companion's create looks up the tariff's calculation by id and picks
 * the demand icon. It maps prices through TariffPriceFactory together with the current order's
 * bonuses. Without a calculation it returns data with no price labels and no icon. Several fields
 * are var, so callers can change them after creation.
 */
package tariffs.fastest

import app.requests.ImageUrlBuilder
import app.core.price.PriceFormatter
import app.order.preparing.PreparingOrderPresenter as PreparingOrderUseCase
import preparing.PreparingOrderCalculation
import app.theme.TariffPriceFactory
import app.configuration.CrossCitySettingsInteractor
import tariffs2.TariffsInteractor
import tgf.core.repository.common.entity.ThemeImageUrlWrapper
import tgf.core.tariffs.domain.entity.TariffEntity
import app.core.resources.ResourceProvider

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
            selectedFastestTariffIds: Set<Int>,
            calculationData: PreparingOrderCalculation?,
            preparingOrderInteractor: PreparingOrderUseCase,
            crossCitySettingsInteractor: CrossCitySettingsInteractor,
            tariffsInteractor: TariffsInteractor,
            priceFormat: PriceFormatter,
            resourceUtils: ResourceProvider,
            isPinEtaEnabled: Boolean,
            isAvailable: Boolean,
        ): TariffInFastestViewData {
            var demandStatusIconRes: Int? = null
            // This is null when calculationData is null, which leads to the price-less result at
            // the end.
            val tariffCalculation = calculationData?.getTariffPrice(tariff.id)
            val carImageVersion = crossCitySettingsInteractor.getCityValueOrNull(tariff.cityId)
            // A city without a configured value falls back to -1 for the image version.
            val carImage = ImageUrlBuilder.carThemeImage(carImageVersion ?: -1, tariff.imgId)
            if (tariffCalculation != null) {
                // High demand is checked first and wins over low demand; when neither flag is set
                // the icon stays null.
                if (tariffCalculation.isHighDemand) {
                    demandStatusIconRes = tariffs.R.drawable.ic_demand_high
                } else if (tariffCalculation.isLowDemand) {
                    demandStatusIconRes = tariffs.R.drawable.ic_demand_increased
                }
                // The mapped price takes the bonuses of the current order into account.
                val priceEntity = TariffPriceFactory.buildPrice(
                    tariffCalculation,
                    preparingOrderInteractor.getOrder().bonuses,
                    priceFormat
                )
                // totalPrice and minPrice both take the mapped total value, or 0 when it is null,
                // while oldPriceLabel and subtitle take the formatted strings.
                return TariffInFastestViewData(
                    tariff = tariff,
                    carImage = carImage,
                    demandStatusIconRes = demandStatusIconRes,
                    title = tariff.name,
                    oldPriceLabel = priceEntity.oldPrice,
                    subtitle = priceEntity.totalPrice,
                    totalPrice = priceEntity.totalPriceValue ?: 0,
                    minPrice = priceEntity.totalPriceValue ?: 0,
                    isFixedPrice = tariffCalculation.isFixedPrice,
                    isAvailable = isAvailable
                )
            }
            // Without a calculation the data keeps its defaults: no labels, both prices 0 and no
            // demand icon, with isFixedPrice set to true.
            return TariffInFastestViewData(
                tariff = tariff,
                carImage = carImage,
                demandStatusIconRes = null,
                title = tariff.name,
                isFixedPrice = true,
                isAvailable = isAvailable
            )
        }
    }
}
