/*
 * Tracks one driver's car as a smoothly moving point. updatePosition stores a new end point and
 * derives per-millisecond latitude and longitude velocities and a rotation step from the time
 * since the last update. bounceBack advances the shown position by one 16 ms frame and stops at
 * the end point. A jump of 300 m or more, a reset request or a switch from simulated to real data
 * snaps straight to the end point and target heading. The intended order is updatePosition when
 * data arrives and bounceBack on each frame.
 */
package app.dorroto

import geo.GeoUtils
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService
import kotlin.math.abs
import kotlin.math.sign

class CarMovingInfo(
    val driverId: String,
    val tariffId: Int,
    private val cityId: Int,
    val service: TGFService?,
    val carColorCode: String?,
    endPointLatitude: Double,
    endPointLongitude: Double,
    rotation: Float,
    val fakeCar: Boolean = false
) {

    private var latVelocity = 0f
    private var lngVelocity = 0f
    private var rotationStep = 0f
    var rotation: Float = rotation
        private set
    val location: LatLng
        get() = LatLng(latitude, longitude)
    var longitude = endPointLongitude
        private set
    var latitude = endPointLatitude
        private set
    private var lastUpdateTime: Long = System.currentTimeMillis()
    private var endLatitude: Double = endPointLatitude
    private var endLongitude: Double = endPointLongitude
    private var targetRotation: Float = rotation
    private var fakePositionUpdated = false
    private var wasSimulated = false

    // True when the step reaches or crosses the end point, i.e. both values are not on the same side of it
    private fun hasNotOvershot(
        currentCoordinate: Double,
        newCoordinate: Double,
        endPointCoordinate: Double,
    ) = !(currentCoordinate > endPointCoordinate && newCoordinate > endPointCoordinate)
        && !(currentCoordinate < endPointCoordinate && newCoordinate < endPointCoordinate)

    /**
     * Each axis stops exactly at its end point once a step reaches or crosses it. For example,
     * latitude 10.0 with velocity 0.001 per ms and end 10.01 gives 10.016, which crosses, so
     * latitude becomes 10.01 and its velocity 0.
     */
    fun bounceBack() {
        val newLongitude = longitude + lngVelocity * 16
        val newLatitude = latitude + latVelocity * 16
        if (hasNotOvershot(latitude, newLatitude, endLatitude)) {
            latVelocity = 0f
            latitude = endLatitude
        } else {
            latitude = newLatitude
        }
        if (hasNotOvershot(longitude, newLongitude, endLongitude)) {
            lngVelocity = 0f
            longitude = endLongitude
        } else {
            longitude = newLongitude
        }
        rotation += rotationStep
        // Turning stops once the remaining gap is smaller than one step, so rotation ends near
        // targetRotation rather than exactly on it.
        if (abs(targetRotation - rotation) < abs(rotationStep)) {
            rotationStep = 0f
        }
    }

    fun updatePosition(driverLatitude: Double, driverLongitude: Double, simulated: Boolean) {
        // A repeat of the current end point only refreshes the timestamp, so the next velocity is
        // measured from this repeat.
        if (GeoUtils.coordinatesEqual(endLatitude, driverLatitude, endLongitude, driverLongitude)) {
            lastUpdateTime = System.currentTimeMillis()
            return
        }
        if (wasSimulated && !simulated) {
            fakePositionUpdated = true
        }
        wasSimulated = simulated
        val now = System.currentTimeMillis()
        val distance = GeoUtils.distanceMeters(latitude, longitude, driverLatitude, driverLongitude)
        val deltaLatitude = (driverLatitude - latitude).toFloat()
        val deltaLongitude = (driverLongitude - longitude).toFloat()
        // Scaling by 0.85 means that, at 16 ms frames, the car covers about 85% of the gap by the
        // time one interval like the last has passed.
        latVelocity = deltaLatitude / (now - lastUpdateTime) * COORDINATE_MOVEMENT_SPEED_COEFFICIENT
        lngVelocity = deltaLongitude / (now - lastUpdateTime) * COORDINATE_MOVEMENT_SPEED_COEFFICIENT
        val sameCoordinates = GeoUtils.coordinatesEqual(driverLatitude, endLatitude, driverLongitude, endLongitude)
        if (!sameCoordinates) {
            targetRotation = GeoUtils.computeBearing(latitude, longitude, driverLatitude, driverLongitude)
            // Takes the short way round: a target of 350 against a rotation of 10 becomes -10, so
            // the turn is 20 degrees, not 340.
            if (abs(targetRotation - rotation) > 180f) {
                targetRotation -= sign(targetRotation - rotation) * 360f
            }
            // Spreads the turn over about 1000 ms of 16 ms frames, so a 20 degree turn gives 0.32
            // degrees per frame.
            rotationStep = (targetRotation - rotation) / 1000 * 16
        }
        endLatitude = driverLatitude
        endLongitude = driverLongitude
        lastUpdateTime = now
        // Velocities were already set above, and resetMotion clears them when the car snaps.
        if (fakePositionUpdated || distance >= 300) {
            resetMotion()
            fakePositionUpdated = false
        }
    }

    private fun resetMotion() {
        lngVelocity = 0f
        latVelocity = 0f
        latitude = endLatitude
        longitude = endLongitude
        rotation = targetRotation
        rotationStep = 0f
    }

    fun requestReset() {
        fakePositionUpdated = true
    }

    companion object {
        private const val COORDINATE_MOVEMENT_SPEED_COEFFICIENT = 0.85f
    }

}
