/*
 * FcmData subclass holding a city id and a non-null order id.
 */
package push.fcm

data class FcmRateOrderData(
    val cityId: Int,
    val orderId: Long
): FcmData()
