/*
 * Abstracts creation of the position client and the availability checker, so LocationProvider
 * works with any implementation passed to it.
 */
package location

import android.content.Context
import location.availability.ServiceCheckInteractor
import location2.LocationSource2

internal interface LocationClientFactory {
    fun createLocationClient(context: Context): LocationSource2

    fun createLocationSource(context: Context): ServiceCheckInteractor
}
