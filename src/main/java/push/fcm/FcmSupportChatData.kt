/*
 * FcmData subclass holding a city id and an order id that may be null.
 */
package push.fcm

data class FcmSupportChatData(
    val cityId: Int,
    val orderId: Long?
): FcmData()
