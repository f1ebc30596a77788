/*
 * Holds a trip's preformatted times, its tariff name and a required ride cost for display.
 */
package coupon.factory

data class AboutTripPresentationEntity(
    val serveTime: String?,
    val onWayTime: String?,
    val finishedTime: String?,
    val tariffName: String?,
    val rideCost: String
)
