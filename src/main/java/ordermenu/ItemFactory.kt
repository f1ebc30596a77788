/*
 * Builds single rows for the order menu: each function takes a position and returns one
 * OrderedItem subtype, and MainScreenItems calls them in sequence. Plain text-and-icon rows go
 * through a private helper that creates CommonElementItem. Other rows use their own item classes,
 * some of which also take an icon, a tint flag and a fixed string id. The object keeps no state,
 * so its functions can be called in any order and any number of times.
 */
package ordermenu

import app.chat.items.AcceleratorButtonItem
import app.chat.items.AddOrderItem
import app.chat.items.ButtonActionsItem
import app.chat.items.ChatWithDriverItem
import app.chat.items.CommonElementItem
import app.chat.items.CrossPromoDcItem
import app.chat.items.DividerItem
import app.chat.items.DriverComplimentsItem
import app.chat.items.HorizontalProgressBarItem
import app.chat.items.RatingItem
import app.chat.items.RatingTitleItem
import app.chat.items.ShortCarInfoItem
import app.chat.items.SubtitleItem
import app.chat.items.TipsItem
import app.chat.items.TitleItem
import app.order3.OrderedItem

import com.zennomex.R

object ItemFactory {
    /**
     * Shared builder for text-and-icon rows. Only createChangeRateItem passes a non-null value;
     * every other caller passes null.
     */
    private fun createItem(
        textResId: Int,
        iconRes: Int,
        isPrimaryIconTint: Boolean,
        position: Int,
        id: String,
        value: CharSequence?
    ): OrderedItem {
        return CommonElementItem(textResId, iconRes, isPrimaryIconTint, position, id, value)
    }

    fun createHeaderItem(position: Int): OrderedItem {
        return HorizontalProgressBarItem(position)
    }

    /**
     * Returns a SubtitleItem, which MainScreenItems places right after the status title.
     */
    fun createDriverSearchItem(position: Int): OrderedItem {
        return SubtitleItem(position)
    }

    fun createOrderStatusItem(position: Int): OrderedItem {
        return TitleItem(position)
    }

    fun createRatingPromptItem(position: Int): OrderedItem {
        return RatingTitleItem(position)
    }

    fun createSeparatorItem(position: Int): OrderedItem {
        return DividerItem(position)
    }

    /**
     * Returns DriverComplimentsItem at the given position; no other item is produced.
     */
    fun createSpacerItem(position: Int): OrderedItem {
        return DriverComplimentsItem(position)
    }

    /**
     * Returns ShortCarInfoItem at the given position.
     */
    fun createProgressItem(position: Int): OrderedItem {
        return ShortCarInfoItem(position)
    }

    fun createTripInfoItem(position: Int, isDeliveryTariff: Boolean): OrderedItem {
        // Picks the title by tariff; for example, isDeliveryTariff = true gives
        // delivery_order_information_text, and false gives order_information. The icon and id stay
        // the same.
        val title = if (isDeliveryTariff) R.string.delivery_order_information_text else R.string.order_information
        return createItem(title, R.drawable.ic_info_24dp, false, position, "info_about_trip_item", null)
    }

    fun createCrossPromoItem(position: Int): OrderedItem {
        return CrossPromoDcItem(R.drawable.ic_cross_promo_dc, true, position, "info_cross_promo_dc_item")
    }

    /**
     * Returns ButtonActionsItem at the given position.
     */
    fun createEmptyItem(position: Int): OrderedItem {
        return ButtonActionsItem(position)
    }

    fun createPaymentMethodItem(position: Int): OrderedItem {
        return createItem(R.string.left_menu_payment_method, R.drawable.ic_payment_card, false, position, "payment_method_item", null)
    }

    fun createShareRouteItem(position: Int): OrderedItem {
        // Share route, change rate and cancel pass true for isPrimaryIconTint, while payment, trip
        // info, discounts and block driver pass false.
        return createItem(R.string.orders_share_route, R.drawable.ic_share_route, true, position, "share_route_item", null)
    }

    fun createChangeRateItem(position: Int, currentRate: String): OrderedItem {
        // The rate arrives already converted to a string; for example, rate 5 becomes value "5".
        return createItem(R.string.orders_reevaluate, R.drawable.ic_star_normal_24dp, true, position, "change_rate_item", currentRate)
    }

    /**
     * The parameter named order is used as the row position.
     */
    fun createAddOrderItem(order: Int): OrderedItem {
        return AddOrderItem(R.string.orders_order_more, R.drawable.ic_plus, true, order, "add_order_item")
    }

    /**
     * Each id string here is a fixed literal that differs between row kinds, so two rows share an
     * id only when they are the same kind.
     */
    fun createCancelOrderItem(position: Int): OrderedItem {
        return createItem(R.string.order_cancel, R.drawable.ic_close_24dp, true, position, "cancel_order_item", null)
    }

    fun createTripDiscountsItem(position: Int): OrderedItem {
        return createItem(R.string.orders_trip_discounts, R.drawable.ic_gift_24dp, false, position, "trips_discount_item", null)
    }

    fun createBlockDriverItem(position: Int): OrderedItem {
        return createItem(R.string.orders_block_driver, R.drawable.ic_block, false, position, "block_driver_item", null)
    }

    fun createRatingItem(position: Int): OrderedItem {
        return RatingItem(position)
    }

    fun createTipItem(position: Int): OrderedItem {
        return TipsItem(position)
    }

    fun createDashedDividerItem(position: Int): OrderedItem {
        // Same item class as createSeparatorItem, but with the DASHED type instead of the default.
        return DividerItem(position, type = DividerItem.DividerType.DASHED)
    }

    /**
     * Returns ChatWithDriverItem, not a DividerItem.
     */
    fun createDividerItem(position: Int): OrderedItem {
        return ChatWithDriverItem(position)
    }

    /**
     * The title and badge flag come from the caller, and the id is fixed.
     */
    fun createAcceleratorButtonItem(title: String, badgeVisible: Boolean, position: Int): OrderedItem {
        return AcceleratorButtonItem(title, badgeVisible, position, "accelerator_button_item")
    }
}
