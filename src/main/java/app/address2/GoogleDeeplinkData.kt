package app.address2

/**
 * Pick-up and drop-off locations and an optional tariff group taken from a deeplink.
 */
data class GoogleDeeplinkData(
    val pickUp: LocationItem?,
    val dropOff: LocationItem?,
    val tariffGroupId: Int?,
)
