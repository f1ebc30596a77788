package push.fcm

data class FcmGarlaLiaData(
    val cityId: Int,
    val orderId: Long,
    val driverId: String
): FcmData()
