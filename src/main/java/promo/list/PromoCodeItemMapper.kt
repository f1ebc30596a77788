/*
 * Turns promo-code entities into the PromoItem rows that PromoCodeAdapter shows, formatting each
 * entity's value into a discount string for the given city. mapPromoCodes keeps every entity and
 * splits them into not-started rows and active rows. mapPromoCodesWithTariffs first drops promos
 * that fit none of the available tariffs, then marks as disabled those that are not applicable to
 * the selected tariffs. Both pass their result through applyPagerSpacing, which adds a trailing
 * spacer only for the DISCOUNT_PAGER chain.
 */
package promo.list

import app.core3.DisplayUtils
import coupon2.formatPromoValue
import app.device.PriceFormatter
import com.zennomex.presentation.coupon.discountpager.page.promocodespage.entity.DisabledPromoCodeItem
import com.zennomex.presentation.coupon.discountpager.page.promocodespage.entity.FuturePromocodeItem
import com.zennomex.presentation.coupon.discountpager.page.promocodespage.entity.PromoCodeItem
import com.zennomex.presentation.coupon.discountpager.page.promocodespage.entity.PromoCodeSpaceItem
import promo.items.PromoCodeTariffItem
import promo.items.PromoItem
import promo.items.PromoItemBase
import promo.interactor.PromoInteractor
import promo.filter.isApplicable
import promo.filter.isApplicableForTariffs
import promo.filter.isApplicableToTariff
import tgf.core.constants.TGFService
import tgf.core.promo.domain.entity.PromoCodeEntity

class PromoCodeItemMapper(
    private val promoCodeMapperChain: PromoCodeMapperChain,
    private val priceFormat: PriceFormatter,
    private val promoInteractor: PromoInteractor,
) {

    fun mapPromoCodes(
        cityId: Int,
        promoCodeList: List<PromoCodeEntity>,
    ): List<PromoItem> {
        return promoCodeList.map { promoCodeEntity ->
            when {
                // The start state is checked first, so a not-started promo becomes a future row
                // even when it is selected.
                promoCodeEntity.isNotStarted -> promoCodeEntity.toFutureItem(cityId)
                else -> promoCodeEntity.toPromoItem(cityId)
            }
        }.applyPagerSpacing()
    }

    fun mapPromoCodesWithTariffs(
        cityId: Int,
        service: TGFService,
        availableFastestTariffIds: Set<Int>,
        selectedFastestTariffIds: Set<Int>,
        promoCodeList: List<PromoCodeEntity>,
    ): List<PromoItem> {
        return promoCodeList
            .filter { it.isApplicableForTariffs(cityId, service, availableFastestTariffIds) }
            .map { promoCodeEntity ->
                when {
                    // The precedence is the same as in mapPromoCodes: the not-started check comes
                    // first, so such a promo is never shown as disabled, even when the selected
                    // tariffs do not fit it.
                    promoCodeEntity.isNotStarted -> promoCodeEntity.toFutureItem(cityId)
                    promoCodeEntity.isApplicable(cityId, service, selectedFastestTariffIds) -> promoCodeEntity.toPromoItem(cityId)
                    else -> {
                        // The reason lists, in ascending order, the selected tariff ids that this
                        // promo does not apply to. For example, selected {9, 2, 5} with only 2
                        // supported gives {5, 9}.
                        val unsupportedTariffIds = selectedFastestTariffIds
                            .filterNot { tariffId -> promoCodeEntity.isApplicableToTariff(tariffId) }
                            .toSortedSet()
                        val reason = PromoCodeTariffItem(unsupportedTariffIds)
                        promoCodeEntity.toDisabledItem(cityId, reason)
                    }
                }
            }.applyPagerSpacing()
    }

    /**
     * Subtitle and image are always null here, so the adapter hides the subtitle and, when the row
     * is selected, paints the themed fallback colour.
     */
    private fun PromoCodeEntity.toPromoItem(cityId: Int): PromoCodeItem {
        return PromoCodeItem(
            promoCode = promoNumber,
            discount = value.formatPromoValue(priceFormat, cityId),
            title = promoName,
            subtitle = null,
            isSelected = isSelected,
            image = null
        )
    }

    private fun PromoCodeEntity.toFutureItem(cityId: Int): FuturePromocodeItem {
        return FuturePromocodeItem(
            promoCode = promoNumber,
            discount = value.formatPromoValue(priceFormat, cityId),
            title = promoName,
            subtitle = null
        )
    }

    private fun PromoCodeEntity.toDisabledItem(cityId: Int, disableReason: PromoItemBase): DisabledPromoCodeItem {
        return DisabledPromoCodeItem(
            promoCode = promoNumber,
            discount = value.formatPromoValue(priceFormat, cityId),
            title = promoName,
            subtitle = null,
            isSelected = isSelected,
            image = null,
            disableReason = disableReason
        )
    }

    // Appends a spacer item when the list is shown in the discount pager.
    private fun List<PromoItem>.applyPagerSpacing(): List<PromoItem> {
        // plus returns a new list with the spacer appended last; for TARIFF_DETAILS the list is
        // returned unchanged.
        return if (promoCodeMapperChain == PromoCodeMapperChain.DISCOUNT_PAGER) {
            plus(element = PromoCodeSpaceItem(discountSpacingPx))
        } else {
            this
        }
    }

    enum class PromoCodeMapperChain {
        DISCOUNT_PAGER, TARIFF_DETAILS
    }

    private companion object {
        /**
         * 100 dp, converted to pixels once, when the companion is first initialized.
         */
        private val discountSpacingPx: Int = DisplayUtils.dpToPx(100f)
    }
}
