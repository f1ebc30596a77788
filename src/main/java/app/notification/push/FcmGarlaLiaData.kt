/*
 * Carries the city, order and driver identifiers of a driver chat push.
 */
package app.notification.push

data class FcmDriverChatData(
    val cityId: Int,
    val orderId: Long,
    val driverId: String
) : AuctionSetting()
