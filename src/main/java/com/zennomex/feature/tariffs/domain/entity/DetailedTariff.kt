/*
 * Holds what is shown for one tariff of a service in a city: the texts, car image, price
 * modifiers, info cards, total price and callout settings. The class is open, so a subclass can
 * fill some constructor values itself. The fields hasCheapPrice, priceLabel, additionalParams,
 * tabName and priceOverTariff are var and can change after construction.
 */
package com.zennomex.feature.tariffs.domain.entity

import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import tgf.core.constants.TGFService
import tgf.core.repository.common.entity.ThemeImageUrlWrapper

open class DetailedTariff(
    val tariffId: Int,
    val cityId: Int,
    val service: TGFService,
    val title: String?,
    val description: String?,
    val carsDescription: String?,
    val oldPriceLabel: String?,
    val carImage: ThemeImageUrlWrapper?,
    val priceModificators: List<PriceModificatorEntity>,
    val tariffCards: List<TariffCard>?,
    val isPriceAvailable: Boolean,
    val totalPrice: Int,
    val isFixedPrice: Boolean,
    val callOutViewText: String?,
    val callOutViewIcon: Int?,
    val callOutViewVisibility: Boolean,
    var hasCheapPrice: Boolean = false,
    var priceLabel: String?,
    val demandStatusIconRes: Int?,
    var additionalParams: List<AdditionalParams>? = null,
    var tabName: String? = null,
    var priceOverTariff: String? = null,
    val isCashbackInfoHide: Boolean = false,
    val isPromocodeInfoHide: Boolean = false
)
