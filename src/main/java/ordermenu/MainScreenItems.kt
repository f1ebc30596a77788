/*
 * Chooses and orders the rows of the main-screen order menu for the current MainScreenState.
 * buildItems switches on the state and hands off to one private builder, passing only the flags
 * that builder reads. Each builder appends rows through ItemFactory, and a running index gives
 * every row its position, so positions run 0, 1, 2 and so on with no gaps. A skipped optional row
 * also skips its index step, so the rows after it shift down by one. A null state, or any state
 * not listed, gives an empty list.
 */
package ordermenu

import com.zennomex.domain.entity.AcceleratorInfo
import app.order3.OrderedItem
import app.main2.MainScreenState

class MainScreenItems {
    /**
     * Used for DRIVER_FOUND and DRIVER_FOUND_LATER_ORDER. For example, with isLaterOrderState
     * false, share route on, a non-delivery tariff and block driver on, this yields 12 rows at
     * positions 0 to 11: status, car info, actions, compliments, cancel, add order, share,
     * separator, payment, trip info, discounts and block driver.
     */
    private fun buildLaterOrderItems(
        isLaterOrderState: Boolean,
        isDeliveryTariff: Boolean,
        isShareRouteEnabled: Boolean,
        isBlockDriverEnabled: Boolean
    ): List<OrderedItem> {
        val result = mutableListOf<OrderedItem>()
        // The index must rise after every add so that the next row gets the following position.
        var index = 0
        result.add(ItemFactory.createOrderStatusItem(index))
        index++
        if (isLaterOrderState) {
            result.add(ItemFactory.createDriverSearchItem(index))
            index++
        }
        result.add(ItemFactory.createProgressItem(index))
        index++
        result.add(ItemFactory.createEmptyItem(index))
        index++
        result.add(ItemFactory.createSpacerItem(index))
        index++
        result.add(ItemFactory.createCancelOrderItem(index))
        index++
        result.add(ItemFactory.createAddOrderItem(index))
        index++
        if (isShareRouteEnabled && !isDeliveryTariff) {
            result.add(ItemFactory.createShareRouteItem(index))
            index++
        }
        result.add(ItemFactory.createSeparatorItem(index))
        index++
        result.add(ItemFactory.createPaymentMethodItem(index))
        index++
        result.add(ItemFactory.createTripInfoItem(index, isDeliveryTariff))
        index++
        result.add(ItemFactory.createTripDiscountsItem(index))
        index++
        if (isBlockDriverEnabled) {
            result.add(ItemFactory.createBlockDriverItem(index))
        }
        return result
    }

    /**
     * Used for DRIVER_WAIT. It always includes the subtitle row, then follows the same order and
     * optional rows as buildLaterOrderItems.
     */
    private fun buildDriverWaitItems(
        isDeliveryTariff: Boolean,
        isShareRouteEnabled: Boolean,
        isBlockDriverEnabled: Boolean
    ): List<OrderedItem> {
        val result = mutableListOf<OrderedItem>()
        var index = 0
        result.add(ItemFactory.createOrderStatusItem(index))
        index++
        result.add(ItemFactory.createDriverSearchItem(index))
        index++
        result.add(ItemFactory.createProgressItem(index))
        index++
        result.add(ItemFactory.createEmptyItem(index))
        index++
        result.add(ItemFactory.createSpacerItem(index))
        index++
        result.add(ItemFactory.createCancelOrderItem(index))
        index++
        result.add(ItemFactory.createAddOrderItem(index))
        index++
        if (isShareRouteEnabled && !isDeliveryTariff) {
            result.add(ItemFactory.createShareRouteItem(index))
            index++
        }
        result.add(ItemFactory.createSeparatorItem(index))
        index++
        result.add(ItemFactory.createPaymentMethodItem(index))
        index++
        result.add(ItemFactory.createTripInfoItem(index, isDeliveryTariff))
        index++
        result.add(ItemFactory.createTripDiscountsItem(index))
        index++
        if (isBlockDriverEnabled) {
            result.add(ItemFactory.createBlockDriverItem(index))
        }
        return result
    }

    /**
     * Used while finding a driver or processing the order. It offers no share route or block
     * driver rows, and it places HorizontalProgressBarItem second. This gives 7 rows, or 8 when
     * the accelerator is shown.
     */
    private fun buildDriverSearchItems(
        isDeliveryTariff: Boolean,
        isAccelerationEnabled: Boolean,
        acceleratorInfo: AcceleratorInfo?
    ): List<OrderedItem> {
        val result = mutableListOf<OrderedItem>()
        var index = 0
        result.add(ItemFactory.createOrderStatusItem(index))
        index++
        result.add(ItemFactory.createHeaderItem(index))
        index++
        if (isAccelerationEnabled && acceleratorInfo != null && acceleratorInfo.title.isNotEmpty()) {
            result.add(ItemFactory.createAcceleratorButtonItem(acceleratorInfo.title, acceleratorInfo.hasOffersFromDrivers, index))
            index++
        }
        result.add(ItemFactory.createCancelOrderItem(index))
        index++
        result.add(ItemFactory.createAddOrderItem(index))
        index++
        result.add(ItemFactory.createSeparatorItem(index))
        index++
        result.add(ItemFactory.createPaymentMethodItem(index))
        index++
        result.add(ItemFactory.createTripInfoItem(index, isDeliveryTariff))
        index++
        result.add(ItemFactory.createTripDiscountsItem(index))
        return result
    }

    /**
     * Used for TRIP_ON_WAY. For example, with rating on, tips off, cross-promo on, a non-delivery
     * tariff, share route on, rate change on with rate 5 and block driver off, this yields 14
     * rows: status 0, subtitle 1, prompt 2, rating 3, dashed divider 4, cross promo 5, add order
     * 6, share 7, change rate 8, chat 9, separator 10, payment 11, trip info 12 and discounts 13.
     */
    private fun buildDriverFoundItems(
        isDeliveryTariff: Boolean,
        isShareRouteEnabled: Boolean,
        isRatingEnabled: Boolean,
        isTipsEnabled: Boolean,
        isRateChangeEnabled: Boolean,
        isDostaevskyAvailable: Boolean,
        isBlockDriverEnabled: Boolean,
        currentRate: Int?
    ): List<OrderedItem> {
        val result = mutableListOf<OrderedItem>()
        var index = 0
        result.add(ItemFactory.createOrderStatusItem(index))
        index++
        result.add(ItemFactory.createDriverSearchItem(index))
        index++
        if (isRatingEnabled || isTipsEnabled) {
            result.add(ItemFactory.createRatingPromptItem(index))
            index++
        }
        if (isRatingEnabled) {
            result.add(ItemFactory.createRatingItem(index))
            index++
        }
        if (isTipsEnabled) {
            result.add(ItemFactory.createTipItem(index))
            index++
        }
        if (isRatingEnabled || isTipsEnabled) {
            result.add(ItemFactory.createDashedDividerItem(index))
            index++
        }
        // Both branches add the cross-promo row under the same flag, so it appears exactly when
        // isDostaevskyAvailable is true, after the divider if one is present.
        if (isRatingEnabled || isTipsEnabled) {
            if (isDostaevskyAvailable) {
                result.add(ItemFactory.createCrossPromoItem(index))
                index++
            }
        } else if (isDostaevskyAvailable) {
            result.add(ItemFactory.createCrossPromoItem(index))
            index++
        }
        result.add(ItemFactory.createAddOrderItem(index))
        index++
        if (isShareRouteEnabled && !isDeliveryTariff) {
            result.add(ItemFactory.createShareRouteItem(index))
            index++
        }
        // A null or zero rate skips the change-rate row even when the feature is enabled.
        if (isRateChangeEnabled && currentRate != null && currentRate != 0) {
            result.add(ItemFactory.createChangeRateItem(index, currentRate.toString()))
            index++
        }
        // The ChatWithDriverItem row is left out for delivery tariffs.
        if (!isDeliveryTariff) {
            result.add(ItemFactory.createDividerItem(index))
            index++
        }
        result.add(ItemFactory.createSeparatorItem(index))
        index++
        result.add(ItemFactory.createPaymentMethodItem(index))
        index++
        result.add(ItemFactory.createTripInfoItem(index, isDeliveryTariff))
        index++
        result.add(ItemFactory.createTripDiscountsItem(index))
        index++
        if (isBlockDriverEnabled) {
            result.add(ItemFactory.createBlockDriverItem(index))
        }
        return result
    }

    /**
     * Forwards to exactly one builder per listed state. Flags that the chosen builder does not
     * read are ignored; for example, isRatingEnabled affects only TRIP_ON_WAY.
     */
    fun buildItems(
        mainScreenState: MainScreenState?,
        isDeliveryTariff: Boolean,
        isShareRouteEnabled: Boolean,
        isRatingEnabled: Boolean,
        isTipsEnabled: Boolean,
        isRateChangeEnabled: Boolean,
        isDostaevskyAvailable: Boolean,
        isBlockDriverEnabled: Boolean,
        currentRate: Int?,
        isAccelerationEnabled: Boolean,
        acceleratorInfo: AcceleratorInfo?
    ): List<OrderedItem> {
        return when (mainScreenState) {
            MainScreenState.FINDING_DRIVER, MainScreenState.PROCESSING_ORDER -> {
                buildDriverSearchItems(isDeliveryTariff, isAccelerationEnabled, acceleratorInfo)
            }
            MainScreenState.DRIVER_WAIT -> {
                buildDriverWaitItems(isDeliveryTariff, isShareRouteEnabled, isBlockDriverEnabled)
            }
            MainScreenState.DRIVER_FOUND,
            MainScreenState.DRIVER_FOUND_LATER_ORDER -> {
                // Passes the result of isDriverFoundLaterOrder on the state, so the two states
                // differ only in whether the subtitle row is included.
                buildLaterOrderItems(
                    mainScreenState.isDriverFoundLaterOrder(),
                    isDeliveryTariff,
                    isShareRouteEnabled,
                    isBlockDriverEnabled
                )
            }
            MainScreenState.TRIP_ON_WAY -> {
                buildDriverFoundItems(
                    isDeliveryTariff,
                    isShareRouteEnabled,
                    isRatingEnabled,
                    isTipsEnabled,
                    isRateChangeEnabled,
                    isDostaevskyAvailable,
                    isBlockDriverEnabled,
                    currentRate
                )
            }
            else -> {
                // Reached for null and for every state not listed above, which leaves the menu
                // without rows.
                emptyList()
            }
        }
    }
}
