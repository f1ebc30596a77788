/*
 * Declares suspend lookups that return suggestion rows for destination, drop-off and pick-up
 * fields, from optional pick-up and user positions.
 */
package app.suggestions

import app.addresses.RowItem
import tgf.core.common.map.LatLng

interface AddressSuggestionsInteractor {
    suspend fun getDestinationSuggestions(pickUpLocation: LatLng?, userLocation: LatLng?): List<RowItem>
    suspend fun getDropOffSuggestions(pickUpLocation: LatLng?, userLocation: LatLng?): List<RowItem>
    suspend fun getPickUpSuggestions(userLocation: LatLng?): List<RowItem>
}
