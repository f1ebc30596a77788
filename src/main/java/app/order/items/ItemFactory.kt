/*
 * Builds the rows of the order screen's list, each as a ListItem that carries its position in the
 * list. Rows made of a text, an icon and an optional second value go through createItem.
 * createItem fills a CommonElementItem with a fixed string resource, drawable and id. The other
 * functions construct one item class directly, either from the position alone or from
 * caller-supplied text and flags. The object holds no state, so its functions can be called in any
 * order, and each call constructs a new item.
 */
package app.order.items

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import list.ListItem
import app.items.AcceleratorButtonItem
import app.items.AddOrderItem
import app.items.ButtonActionsItem
import app.items.ChatWithDriverItem
import app.items.CommonElementItem
import app.items.CrossPromoDcItem
import app.items.DividerItem
import app.items.DriverComplimentsItem
import app.items.HorizontalProgressBarItem
import app.items.RatingItem
import app.items.RatingTitleItem
import app.items.ShortCarInfoItem
import app.items.SubtitleItem
import app.items.TipsItem
import app.items.TitleItem
import com.zennomex.R

object ItemFactory {

    /**
     * Maps its arguments onto CommonElementItem under different names: textColorResId becomes
     * textColor, iconTintResId becomes iconTint, position becomes order and text2 becomes value.
     * The color and tint arguments default to null, and only emergencyItem sets them. text2 also
     * defaults to null, and only changeRateItem sets it.
     */
    private fun createItem(
        @StringRes textResId: Int,
        @ColorRes textColorResId: Int? = null,
        @DrawableRes iconResId: Int,
        @ColorRes iconTintResId: Int? = null,
        @ColorRes chevronIconTintResId: Int? = null,
        position: Int,
        id: String,
        text2: CharSequence? = null
    ): ListItem = CommonElementItem(
        textResId = textResId,
        textColor = textColorResId,
        iconRes = iconResId,
        iconTint = iconTintResId,
        chevronIconTint = chevronIconTintResId,
        order = position,
        id = id,
        value = text2
    )

    /**
     * Constructs a TitleItem from the position alone. The functions down to plainActionItem follow
     * the same pattern with a different class each, so the class built decides what the row shows.
     * For example, dividerItem builds a ChatWithDriverItem and plainActionItem builds a
     * DividerItem.
     */
    fun driverInfoItem(position: Int): ListItem =
        TitleItem(position)

    fun tripStatusItem(position: Int): ListItem =
        SubtitleItem(position)

    fun statusItem(position: Int): ListItem =
        ShortCarInfoItem(position)

    fun spacerItem(position: Int): ListItem =
        ButtonActionsItem(position)

    fun dividerItem(position: Int): ListItem =
        ChatWithDriverItem(position)

    fun paddingItem(position: Int): ListItem =
        DriverComplimentsItem(position)

    fun plainActionItem(position: Int): ListItem =
        DividerItem(position)

    fun supportChatItem(position: Int): ListItem =
        createItem(
            textResId = R.string.order_support_chat_title,
            iconResId = R.drawable.ic_chat_24dp,
            position = position,
            id = "chat_support_item"
        )

    fun cancelOrderItem(position: Int): ListItem =
        createItem(
            textResId = R.string.order_cancel,
            iconResId = R.drawable.ic_close_24dp,
            position = position,
            id = "cancel_order_item"
        )

    /**
     * Builds an AddOrderItem directly rather than through createItem, so it takes no color or tint
     * arguments. Its parameter is named order but is used like the position parameter of the other
     * functions.
     */
    fun addOrderItem(order: Int): ListItem =
        AddOrderItem(
            textResId = R.string.orders_order_more,
            iconRes = R.drawable.ic_plus,
            order = order,
            id = "add_order_item"
        )

    fun expandableItem(position: Int): ListItem =
        HorizontalProgressBarItem(position)

    fun shareRouteItem(position: Int): ListItem =
        createItem(
            textResId = R.string.orders_share_route,
            iconResId = R.drawable.ic_share_route,
            position = position,
            id = "share_route_item"
        )

    fun paymentMethodItem(position: Int): ListItem =
        createItem(
            textResId = R.string.left_menu_payment_method,
            iconResId = R.drawable.ic_payment_card,
            position = position,
            id = "payment_method_item"
        )

    /**
     * currentRate becomes the row's second value. It arrives already as a string:
     * ScreenItemsFactory turns a rate of 4 into "4".
     */
    fun changeRateItem(position: Int, currentRate: String): ListItem =
        createItem(
            textResId = R.string.orders_reevaluate,
            iconResId = R.drawable.ic_star_normal_24dp,
            position = position,
            id = "change_rate_item",
            text2 = currentRate
        )

    /**
     * The same id and icon serve both tariffs. Only the text resource switches to the delivery
     * wording when isDeliveryTariff is true.
     */
    fun tripInfoItem(position: Int, isDeliveryTariff: Boolean): ListItem =
        createItem(
            textResId = if (isDeliveryTariff) R.string.delivery_order_information_text else R.string.order_information,
            iconResId = R.drawable.ic_info_24dp,
            position = position,
            id = "info_about_trip_item"
        )

    fun tripDiscountsItem(position: Int): ListItem =
        createItem(
            textResId = R.string.orders_trip_discounts,
            iconResId = R.drawable.ic_gift_24dp,
            position = position,
            id = "trips_discount_item"
        )

    fun ratingHeaderItem(position: Int): ListItem =
        RatingTitleItem(position)

    fun ratingStarsItem(position: Int): ListItem =
        RatingItem(position)

    fun tipsItem(position: Int): ListItem =
        TipsItem(position)

    /**
     * Passes drawable, position and id to CrossPromoDcItem positionally rather than by name, so
     * their order must match that constructor's parameters.
     */
    fun crossPromoItem(position: Int): ListItem =
        CrossPromoDcItem(R.drawable.ic_cross_promo_dc, position, "info_cross_promo_dc_item")

    /**
     * The only row that sets text color, icon tint and chevron tint, and it sets all three to the
     * same red color resource.
     */
    fun emergencyItem(position: Int): ListItem =
        createItem(
            textResId = R.string.order_emergency_title,
            iconResId = R.drawable.ic_phone_24dp,
            iconTintResId = R.color.tx_accent_red_fg,
            chevronIconTintResId = R.color.tx_accent_red_fg,
            textColorResId = R.color.tx_accent_red_fg,
            position = position,
            id = "emergency_item"
        )

    fun blockDriverItem(position: Int): ListItem =
        createItem(
            textResId = R.string.orders_block_driver,
            iconResId = R.drawable.ic_block,
            position = position,
            id = "block_driver_item"
        )

    /**
     * Unlike the fixed rows, title and badgeVisible come from the caller. ScreenItemsFactory
     * passes the accelerator's button text and its hasOffersFromDrivers flag.
     */
    fun acceleratorButtonItem(title: String, badgeVisible: Boolean, position: Int): ListItem =
        AcceleratorButtonItem(
            title = title,
            badgeVisible = badgeVisible,
            order = position,
            id = "accelerator_button_item"
        )
}
