/*
 * A driver-chat push payload; its city, order and driver ids compare structurally.
 */
package push.fcm

data class FcmDriverChatData(
    val cityId: Int,
    val orderId: Long,
    val driverId: String
): FcmData()
