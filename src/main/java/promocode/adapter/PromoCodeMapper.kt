/*
 * Turns promo code entities into list items for one of two screens, chosen by the display mode
 * given to the constructor. Both public mappers build one item per kept entity: a future item when
 * the promo has not started, otherwise an active item, or, in the availability mapper, a disabled
 * item listing the selected tariff ids the promo does not match. Both finish through sortForMode,
 * which in DISCOUNT_PAGER mode adds one spacer sized from promoBadgeWidth, so even an empty input
 * yields a one-item list there.
 */
package promocode.adapter

import app.core.price.PriceFormatter
import app.promo.matchesPromo
import app.promo.matchesPromoByTariffs
import app.promo.matchesTariff
import app.promocode.DisableReason
import app.promocode.DisabledPromoCodeItem
import app.promocode.FuturePromocodeItem
import app.promocode.PromoCodeItem
import app.promocode.PromoCodeSpaceItem
import app.promocode.PromoListItem
import app.promocode.TariffDisableReason
import app.core.resources.ScreenUtils
import coupon2.formatPromoValue
import promo.interactor.PromoInteractor
import tgf.core.constants.TGFService
import tgf.core.promo.domain.entity.PromoCodeEntity

internal class PromoCodeMapper(
    private val promoCodeMapperChain: PromoDisplayMode,
    private val priceFormat: PriceFormatter,
    private val promoInteractor: PromoInteractor,
) {

    /**
     * Decides whether mapped lists get the trailing spacer; see sortForMode.
     */
    enum class PromoDisplayMode {
        DISCOUNT_PAGER,
        TARIFF_DETAILS,
    }

    // Appends a trailing spacer item in the discount pager
    private fun List<PromoListItem>.sortForMode() : List<PromoListItem> {
        return when (promoCodeMapperChain) {
            PromoDisplayMode.DISCOUNT_PAGER -> this + PromoCodeSpaceItem(promoBadgeWidth)
            PromoDisplayMode.TARIFF_DETAILS -> this
        }
    }

    private companion object DEFAULTS {
        /**
         * Converted from dp to pixels once, when the companion is first initialised, and reused by
         * every spacer.
         */
        private val promoBadgeWidth = ScreenUtils.dpToPx(100f)
    }

    /**
     * Keeps every entity in input order; unlike mapAvailablePromoCodes it never yields disabled
     * items.
     */
    fun mapPromoCodes(cityId: Int, promoCodeList: List<PromoCodeEntity>): List<PromoListItem> {
        return promoCodeList.map {
            if (it.isNotStarted)
                it.createBasicPromo(cityId)
            else
                it.createPromo(cityId)
        }.sortForMode()
    }

    fun mapAvailablePromoCodes(
        cityId: Int,
        service: TGFService,
        availableFastestTariffIds: Set<Int>,
        selectedFastestTariffIds: Set<Int>,
        promoCodeList: List<PromoCodeEntity>,
    ): List<PromoListItem> {
        // Entities that fail the check against the available tariffs are dropped, and the rest are
        // classified against the selected tariffs only.
        return promoCodeList
            .filter {
                it.matchesPromoByTariffs(cityId, service, availableFastestTariffIds)
            }
            .map {
                if (it.isNotStarted) {
                    it.createBasicPromo(cityId)
                } else if (it.matchesPromo(cityId, service, selectedFastestTariffIds)) {
                    it.createPromo(cityId)
                } else {
                    // Example: with selected ids {7, 3, 5} where only 5 matches, the reason holds
                    // {3, 7}, sorted ascending by toSortedSet.
                    val tariffsDiff = selectedFastestTariffIds
                        .filterNot { tariffId -> it.matchesTariff(tariffId) }
                    it.createDisabledPromo(cityId, TariffDisableReason(tariffsDiff.toSortedSet()))
                }
            }.sortForMode()
    }

    /**
     * Subtitle and image are always null here.
     */
    private fun PromoCodeEntity.createPromo(cityId: Int): PromoCodeItem = PromoCodeItem(
        promoCode = number,
        discount = value.formatPromoValue(priceFormat, cityId),
        title = name,
        subtitle = null,
        isSelected = isSelected,
        image = null
    )

    private fun PromoCodeEntity.createBasicPromo(cityId: Int): FuturePromocodeItem = FuturePromocodeItem(
        promoCode = number,
        discount = value.formatPromoValue(priceFormat, cityId),
        title = name,
        subtitle = null
    )

    private fun PromoCodeEntity.createDisabledPromo(cityId: Int, disableReason: DisableReason): DisabledPromoCodeItem = DisabledPromoCodeItem(
        number,
        value.formatPromoValue(priceFormat, cityId),
        name,
        subtitle = null,
        isSelected,
        image = null,
        disableReason = disableReason
    )
}
