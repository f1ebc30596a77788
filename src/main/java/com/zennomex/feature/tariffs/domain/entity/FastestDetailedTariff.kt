/*
 * A DetailedTariff that also carries a list of TariffInFastestViewData groups, so code written for
 * DetailedTariff can handle it. It passes a constant id in place of a real tariff id. It gives no
 * callout text or icon and sets the callout as hidden. additionalParams, tabName, priceOverTariff
 * and both hide flags keep their defaults.
 */
package com.zennomex.feature.tariffs.domain.entity

import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import tariffs.fastest.TariffInFastestViewData
import tgf.core.constants.TGFService
import tgf.core.repository.common.entity.ThemeImageUrlWrapper

class FastestDetailedTariff(
    val fastestTariffGroups: List<TariffInFastestViewData>,
    cityId: Int,
    service: TGFService,
    title: String?,
    description: String?,
    carsDescription: String?,
    oldPriceLabel: String?,
    carImage: ThemeImageUrlWrapper?,
    commonPriceModificators: List<PriceModificatorEntity>,
    tariffCards: List<TariffCard>?,
    demandStatusIconRes: Int?,
    isPriceAvailable: Boolean,
    totalPrice: Int,
    isFixedPrice: Boolean,
    hasCheapPrice: Boolean = false,
    priceLabel: String?,


) : DetailedTariff(
    FAKE_TARIFF_ID,
    cityId,
    service,
    title,
    description,
    carsDescription,
    oldPriceLabel,
    carImage,
    commonPriceModificators,
    tariffCards,
    isPriceAvailable,
    totalPrice,
    isFixedPrice,
    null,
    null,
    false,
    hasCheapPrice,
    priceLabel,
    demandStatusIconRes
) {

    companion object {
        /**
         * Every instance shares this id, so tariffId alone cannot tell two of these objects apart.
         */
        private const val FAKE_TARIFF_ID = 2000000
    }
}
