/*
 * Pairs a status with an availability snapshot; only the status can be read, through getStatus.
 */
package app.location7

import app.location.status.Status2

class LocationResult2(status: Status2, states: AvailabilityState) {
    private val status: Status2 = status
    private val states: AvailabilityState = states

    fun getStatus(): Status2 {
        return status
    }
}
