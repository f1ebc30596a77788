package app.rating.about

import app.ride.finish.AboutTripPresentationEntity

/**
 * State of the about-trip sheet: the lines it shows.
 */
data class AboutTripState(val presentation: AboutTripPresentationEntity)
