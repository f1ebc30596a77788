/*
 * Translates Play services settings results into the app's LocationResult2 and Status2 types. A
 * successful LocationSettingsResponse always gets Status2.ok(), with its settings states copied
 * flag by flag, or a default AvailabilityState when the response carries none. A failure Status
 * has its code mapped through StatusCodeMapper, a null message turned into an empty string, and
 * its resolution passed on as pendingIntent.
 */
package location.settings

import app.location.status.Status2
import app.location7.AvailabilityState
import app.location7.LocationResult2
import app.statuscode.StatusCodeMapper
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStates

internal fun LocationSettingsResponse.mapResponse(): LocationResult2 {
    return buildResponse()
}

internal fun Status.mapStatus(): Status2 {
    return buildStatusResult()
}

private fun LocationSettingsResponse.buildResponse(): LocationResult2 {
    val state = locationSettingsStates?.buildStates() ?: AvailabilityState()
    return LocationResult2(
        status = Status2.ok(),
        states = state
    )
}

private fun LocationSettingsStates.buildStates(): AvailabilityState {
    return AvailabilityState(
        isGpsUsable = isGpsUsable,
        isNetworkLocationUsable = isNetworkLocationUsable,
        isBleUsable = isBleUsable,
        isGpsPresent = isGpsPresent,
        isNetworkLocationPresent = isNetworkLocationPresent,
        isBlePresent = isBlePresent
    )
}

private fun Status.buildStatusResult(): Status2 {
    return Status2(
        statusCode = StatusCodeMapper.mapCode(statusCode),
        statusMessage = statusMessage.orEmpty(),
        pendingIntent = resolution,
    )
}
