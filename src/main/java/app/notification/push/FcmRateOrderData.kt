/*
 * Carries the city and order identifiers of a rate-order push.
 */
package app.notification.push

data class FcmRateOrderData(
    val cityId: Int,
    val orderId: Long
) : AuctionSetting()
