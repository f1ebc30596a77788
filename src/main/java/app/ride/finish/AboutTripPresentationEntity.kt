/*
 * Display strings about a finished trip; only the ride cost is non-null.
 */
package app.ride.finish

data class AboutTripPresentationEntity(
        val serveTime: String?,
        val onWayTime: String?,
        val finishedTime: String?,
        val tariffName: String?,
        val rideCost: String
)
