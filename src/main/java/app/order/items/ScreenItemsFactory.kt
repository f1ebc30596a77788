/*
 * Turns the main screen state and a set of feature flags into the ordered list of rows for the
 * order screen. createItems picks one of four private builders by state, and returns an empty list
 * for null or any unlisted state. Each builder appends ItemFactory rows to a fresh list while a
 * local counter hands out positions. In every builder the first row gets position 0 from the empty
 * list's size and each later row gets the next number, so a row's position always equals its index
 * in the returned list. The class keeps no state between calls.
 */
package app.order.items

import list.ListItem
import app.main.MainScreenState
import com.zennomex.domain.entity.AcceleratorInfo

class ScreenItemsFactory {

    private fun buildOrderStateItems(
        isLaterOrderState: Boolean,
        isDeliveryTariff: Boolean,
        isShareRouteEnabled: Boolean,
        isBlockDriverEnabled: Boolean,
        isSupportChatAvailable: Boolean
    ): List<ListItem> = mutableListOf<ListItem>().apply {
        add(ItemFactory.driverInfoItem(this.size))
        // After the first add the counter starts at 1, and each later add post-increments it,
        // which keeps positions consecutive. A row inserted between others must also use
        // currentSize++, or the positions after it would repeat.
        var currentSize = this.size
        // isLaterOrderState adds tripStatusItem as the second row. With every flag false the list
        // holds 11 rows at positions 0 to 10: driverInfo at 0, statusItem at 1 and tripDiscounts
        // at 10.
        if (isLaterOrderState) {
            add(ItemFactory.tripStatusItem(currentSize++))
        }
        add(ItemFactory.statusItem(currentSize++))
        add(ItemFactory.spacerItem(currentSize++))
        add(ItemFactory.paddingItem(currentSize++))
        if (isSupportChatAvailable) {
            add(ItemFactory.plainActionItem(currentSize++))
            add(ItemFactory.supportChatItem(currentSize++))
        }
        add(ItemFactory.plainActionItem(currentSize++))
        add(ItemFactory.cancelOrderItem(currentSize++))
        add(ItemFactory.addOrderItem(currentSize++))
        // Share route appears only when it is enabled and the tariff is not delivery. The same
        // test is used in each builder that offers this row.
        if (isShareRouteEnabled && !isDeliveryTariff) {
            add(ItemFactory.shareRouteItem(currentSize++))
        }
        add(ItemFactory.plainActionItem(currentSize++))
        add(ItemFactory.paymentMethodItem(currentSize++))
        add(ItemFactory.tripInfoItem(currentSize++, isDeliveryTariff))
        add(ItemFactory.tripDiscountsItem(currentSize++))
        // The block-driver row comes last and takes the counter without incrementing it. A row
        // appended after it would need currentSize++ here first.
        if (isBlockDriverEnabled) {
            add(ItemFactory.blockDriverItem(currentSize))
        }
    }

    /**
     * Adds the same rows in the same order as buildOrderStateItems with isLaterOrderState set to
     * true, so tripStatusItem is always present.
     */
    private fun buildDriverWaitItems(
        isDeliveryTariff: Boolean,
        isShareRouteEnabled: Boolean,
        isBlockDriverEnabled: Boolean,
        isSupportChatAvailable: Boolean
    ): List<ListItem> = mutableListOf<ListItem>().apply {
        add(ItemFactory.driverInfoItem(this.size))
        var currentSize = this.size
        add(ItemFactory.tripStatusItem(currentSize++))
        add(ItemFactory.statusItem(currentSize++))
        add(ItemFactory.spacerItem(currentSize++))
        add(ItemFactory.paddingItem(currentSize++))
        if (isSupportChatAvailable) {
            add(ItemFactory.plainActionItem(currentSize++))
            add(ItemFactory.supportChatItem(currentSize++))
        }
        add(ItemFactory.plainActionItem(currentSize++))
        add(ItemFactory.cancelOrderItem(currentSize++))
        add(ItemFactory.addOrderItem(currentSize++))
        if (isShareRouteEnabled && !isDeliveryTariff) {
            add(ItemFactory.shareRouteItem(currentSize++))
        }
        add(ItemFactory.plainActionItem(currentSize++))
        add(ItemFactory.paymentMethodItem(currentSize++))
        add(ItemFactory.tripInfoItem(currentSize++, isDeliveryTariff))
        add(ItemFactory.tripDiscountsItem(currentSize++))
        if (isBlockDriverEnabled) {
            add(ItemFactory.blockDriverItem(currentSize))
        }
    }

    private fun buildDriverSearchItems(
        isDeliveryTariff: Boolean,
        isAccelerationEnabled: Boolean,
        acceleratorInfo: AcceleratorInfo?
    ): List<ListItem> = mutableListOf<ListItem>().apply {
        add(ItemFactory.driverInfoItem(this.size))
        // This list has no support chat, share route or block-driver rows. With no accelerator the
        // rows run: driverInfo 0, expandable 1, plainAction 2, cancel 3, addOrder 4, plainAction
        // 5, payment 6, tripInfo 7, discounts 8.
        var currentSize = this.size
        add(ItemFactory.expandableItem(currentSize++))
        // The accelerator button is added only when acceleration is enabled, acceleratorInfo is
        // non-null and its button text is not empty. When it is added it takes position 2, and
        // every later row moves up by one.
        if (isAccelerationEnabled &&
            acceleratorInfo != null &&
            acceleratorInfo.buttonText.isNotEmpty()
        ) {
            add(
                ItemFactory.acceleratorButtonItem(
                    acceleratorInfo.buttonText,
                    acceleratorInfo.hasOffersFromDrivers,
                    currentSize++
                )
            )
        }
        add(ItemFactory.plainActionItem(currentSize++))
        // The counter switches here from post-increment to pre-increment. Cancel takes the current
        // value and each later row increments first, so positions stay consecutive.
        add(ItemFactory.cancelOrderItem(currentSize))
        add(ItemFactory.addOrderItem(++currentSize))
        add(ItemFactory.plainActionItem(++currentSize))
        add(ItemFactory.paymentMethodItem(++currentSize))
        add(ItemFactory.tripInfoItem(++currentSize, isDeliveryTariff))
        add(ItemFactory.tripDiscountsItem(++currentSize))
    }

    private fun buildTripOnWayItems(
        isDeliveryTariff: Boolean,
        isShareRouteEnabled: Boolean,
        isRatingEnabled: Boolean,
        isTipsEnabled: Boolean,
        isRateChangeEnabled: Boolean,
        isDostaevskyAvailable: Boolean,
        isBlockDriverEnabled: Boolean,
        isEmergencyEnabled: Boolean,
        isSupportChatAvailable: Boolean,
        currentRate: Int?
    ): List<ListItem> = mutableListOf<ListItem>().apply {
        add(ItemFactory.driverInfoItem(this.size))
        var currentSize = this.size
        add(ItemFactory.tripStatusItem(currentSize++))
        // One rating header serves both the stars and the tips rows, and is added when either is
        // enabled. With both enabled the order is header, stars, tips.
        if (isRatingEnabled || isTipsEnabled) {
            add(ItemFactory.ratingHeaderItem(currentSize++))
        }
        if (isRatingEnabled) {
            add(ItemFactory.ratingStarsItem(currentSize++))
        }
        if (isTipsEnabled) {
            add(ItemFactory.tipsItem(currentSize++))
        }
        // Both branches add the cross-promo row when isDostaevskyAvailable is true, so that flag
        // alone decides it. The row sits after any rating and tips rows.
        if (!isRatingEnabled && !isTipsEnabled) {
            if (isDostaevskyAvailable) {
                add(ItemFactory.crossPromoItem(currentSize++))
            }
        } else if (isDostaevskyAvailable) {
            add(ItemFactory.crossPromoItem(currentSize++))
        }
        // A single plainActionItem precedes the emergency and support chat rows, and it is added
        // only if at least one of them is.
        if (isEmergencyEnabled || isSupportChatAvailable) {
            add(ItemFactory.plainActionItem(currentSize++))
            if (isEmergencyEnabled) {
                add(ItemFactory.emergencyItem(currentSize++))
            }
            if (isSupportChatAvailable) {
                add(ItemFactory.supportChatItem(currentSize++))
            }
        }
        // Unlike the other builders, this list has no cancel row.
        add(ItemFactory.plainActionItem(currentSize++))
        add(ItemFactory.addOrderItem(currentSize++))
        if (isShareRouteEnabled && !isDeliveryTariff) {
            add(ItemFactory.shareRouteItem(currentSize++))
        }
        // A null or zero rate hides the re-rating row even when rate change is enabled. A rate of
        // 5 is passed as "5".
        if (isRateChangeEnabled && currentRate != null && currentRate != 0) {
            add(ItemFactory.changeRateItem(currentSize++, currentRate.toString()))
        }
        // The dividerItem row, built as a ChatWithDriverItem, is left out for the delivery tariff.
        if (!isDeliveryTariff) {
            add(ItemFactory.dividerItem(currentSize++))
        }
        add(ItemFactory.plainActionItem(currentSize++))
        add(ItemFactory.paymentMethodItem(currentSize++))
        add(ItemFactory.tripInfoItem(currentSize++, isDeliveryTariff))
        add(ItemFactory.tripDiscountsItem(currentSize++))
        if (isBlockDriverEnabled) {
            add(ItemFactory.blockDriverItem(currentSize))
        }
    }

    fun createItems(
        mainScreenState: MainScreenState?,
        isDeliveryTariff: Boolean,
        isShareRouteEnabled: Boolean,
        isRatingEnabled: Boolean,
        isTipsEnabled: Boolean,
        isRateChangeEnabled: Boolean,
        isDostaevskyAvailable: Boolean,
        isBlockDriverEnabled: Boolean,
        isEmergencyEnabled: Boolean,
        isSupportChatAvailable: Boolean,
        currentRate: Int?,
        isAccelerationEnabled: Boolean,
        acceleratorInfo: AcceleratorInfo?
    ): List<ListItem> {
        // A when over a nullable enum falls to else for null, so a null state yields an empty
        // list. Some flags reach only one builder: rating, tips, rate change, cross promo,
        // emergency and currentRate go to the trip-on-way list, and acceleration goes to the
        // search list.
        return when (mainScreenState) {
            MainScreenState.PROCESSING_ORDER, MainScreenState.FINDING_DRIVER ->
                buildDriverSearchItems(isDeliveryTariff, isAccelerationEnabled, acceleratorInfo)
            // Both found states share one builder. The state's own isLaterOrderDriverFound
            // property becomes isLaterOrderState, which decides whether tripStatusItem is added.
            // Inside this branch mainScreenState is smart-cast to non-null.
            MainScreenState.DRIVER_FOUND_LATER_ORDER, MainScreenState.DRIVER_FOUND ->
                buildOrderStateItems(
                    mainScreenState.isLaterOrderDriverFound,
                    isDeliveryTariff,
                    isShareRouteEnabled,
                    isBlockDriverEnabled,
                    isSupportChatAvailable
                )
            MainScreenState.DRIVER_WAIT ->
                buildDriverWaitItems(
                    isDeliveryTariff,
                    isShareRouteEnabled,
                    isBlockDriverEnabled,
                    isSupportChatAvailable
                )
            MainScreenState.TRIP_ON_WAY ->
                buildTripOnWayItems(
                    isDeliveryTariff,
                    isShareRouteEnabled,
                    isRatingEnabled,
                    isTipsEnabled,
                    isRateChangeEnabled,
                    isDostaevskyAvailable,
                    isBlockDriverEnabled,
                    isEmergencyEnabled,
                    isSupportChatAvailable,
                    currentRate
                )
            else -> emptyList()
        }
    }
}
