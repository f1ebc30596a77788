/*
 * Carries the city of a support chat push and an optional order id.
 */
package app.notification.push

data class FcmSupportChatData(
    val cityId: Int,
    val orderId: Long?
) : AuctionSetting()
