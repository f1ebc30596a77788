/*
 * Converts Play Services location results into app types: a settings response becomes a
 * ServiceCheckResult with a default status and the reported provider states, and a Status becomes
 * a Status2 with mapped code, message and resolution.
 */
package location.settings

import app.order.status.Status2
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStates
import location.availability.LocationStates
import location.availability.ServiceCheckResult
import app.statuscode.StatusCodeMapper

fun LocationSettingsResponse.toResult(): ServiceCheckResult = mapResponse()

fun Status.toStatusInfo() = mapStatus()

/**
 * When the response carries no settings states, an empty LocationStates() is used.
 */
private fun LocationSettingsResponse.mapResponse(): ServiceCheckResult = ServiceCheckResult(
    Status2.createDefault(),
    locationSettingsStates?.mapStates() ?: LocationStates()
)

private fun LocationSettingsStates.mapStates(): LocationStates = LocationStates(
    isGpsUsable,
    isNetworkLocationUsable,
    isBleUsable,
    isGpsPresent,
    isNetworkLocationPresent,
    isBlePresent
)

/**
 * A null status message becomes an empty string.
 */
private fun Status.mapStatus() =
    Status2(StatusCodeMapper.instance.mapRawCode(statusCode), statusMessage.orEmpty(), resolution)
