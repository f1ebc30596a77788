package app.car.mover

import geo.GeoUtils
import kotlin.math.abs
import kotlin.math.sign
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFService

/**Model that holds information about car moving*/
class CarMovingInfo(
        /**Id of car's driver*/
        val driverId: String,
        /**Id of car's tariff*/
        val tariffId: Int,
        /**Id of car's city*/
        private val cityId: Int,
        val service: TGFService?,
        /**Car color code*/
        val carColorCode: String?,
        endPointLatitude: Double,
        endPointLongitude: Double,
        rotation: Float,
        val isFakeCar: Boolean = false
) {
    /**Last updated car position**/
    private var latitude: Double = endPointLatitude
    /**Last updated car position**/
    private var longitude: Double = endPointLongitude

    /**Indicate if car is simulated or not*/
    private var simulated: Boolean = false

    /**Current car rotation*/
    var rotation: Float = rotation
        private set
    private var endHeading: Float = rotation

    /**Last update time*/
    private var lastUpdateTime = System.currentTimeMillis()

    /**speed when moving latitude (coords per millisecond)*/
    private var speedLat = 0f

    /**speed when moving longitude (coords per millisecond)*/
    private var speedLon = 0f

    /**speed when moving rotate*/
    private var speedRotate = 0f

    /**current car current position*/
    var currentLatitude = endPointLatitude
        private set

    /**current car current position*/
    var currentLongitude = endPointLongitude
        private set

    /** Forces a motion reset on the next position update */
    private var isFinished = false

    /**
     * True when the step lands on or crosses endPos, or curPos already equals it; e.g. cur 1.0,
     * new 2.5, end 2.0 counts as reached.
     */
    private fun isReached(curPos: Double, newPos: Double, endPos: Double): Boolean {
        val goesNegative = curPos > endPos && newPos > endPos
        val goesPositive = curPos < endPos && newPos < endPos
        return !(goesNegative || goesPositive)
    }

    /**Reset current motion data and set end position*/
    private fun resetMotion() {
        speedLon = 0f
        speedLat = 0f
        currentLatitude = latitude
        currentLongitude = longitude
        rotation = endHeading
        speedRotate = 0f
    }

    /**Positioning Method*/
    fun updateCurrentPoint() {
        // Each call advances one frame of EXPECTED_MARKER_SPEED ms at the per-millisecond speeds.
        val newLon = currentLongitude + speedLon * EXPECTED_MARKER_SPEED
        val newLat = currentLatitude + speedLat * EXPECTED_MARKER_SPEED

        // If destination coordinate has been reached reset speed to avoid overshooting
        if (isReached(currentLatitude, newLat, latitude)) {
            speedLat = 0f
            currentLatitude = latitude
        } else {
            currentLatitude = newLat
        }

        if (isReached(currentLongitude, newLon, longitude)) {
            speedLon = 0f
            currentLongitude = longitude
        } else {
            currentLongitude = newLon
        }

        rotation += speedRotate

        // If destination rotation has been reached reset rotate speed
        if (abs(endHeading - rotation) < abs(speedRotate)) {
            speedRotate = 0f // Больше не вращаемся
        }
    }

    /**Mark for next update as "finished"*/
    fun markFinished() {
        isFinished = true
    }

    fun getLatLng(): LatLng {
        return LatLng(currentLatitude, currentLongitude)
    }

    /**Move car to updated position
     * @param newLat - new latitude
     * @param newLon -new longitude
     * @param withEmulation - true if the movement is emulation*/
    fun updatePosition(newLat: Double, newLon: Double, withEmulation: Boolean) {
        // An unchanged target only refreshes the timestamp, so the next speed is computed over the
        // time since this update.
        if (GeoUtils.coordinatesEqual(latitude, newLat, longitude, newLon)) {
            lastUpdateTime = System.currentTimeMillis()
            return
        }

        // Если с момента последнего обновления позиции маркера он двигался по симуляции и не достиг последней
        // полученной позиции, а теперь поступили данные от водителей, то форсируем маркер в конечную позицию
        if (simulated && !withEmulation) {
            isFinished = true
        }

        simulated = withEmulation

        val newUpdateTime = System.currentTimeMillis()

        val distance = GeoUtils.distanceMeters(currentLatitude, currentLongitude, newLat, newLon)

        // Elapsed time is in ms; if two updates come in the same millisecond the divisor is zero
        // and the float speed becomes infinite or NaN.
        val dLat = (newLat - currentLatitude).toFloat() / (newUpdateTime - lastUpdateTime)
        val dLon = (newLon - currentLongitude).toFloat() / (newUpdateTime - lastUpdateTime)

        // Speed is 85% of the rate needed to reach the new point by the next update, e.g. 0.0001
        // deg over 1000 ms gives 0.000000085 deg/ms.
        val coeffForAverage = 0.85f / 1f

        //latitude speed per millisecond
        speedLat = dLat * coeffForAverage
        //longitude speed per millisecond
        speedLon = dLon * coeffForAverage

        if (!GeoUtils.coordinatesEqual(newLat, latitude, newLon, longitude)) {
            // Вычисляем угол горизонта от прошлой точки к новой
            endHeading = GeoUtils.computeBearing(currentLatitude, currentLongitude, newLat, newLon)
            val headingDelta = abs(endHeading - rotation)

            // Если угол горизонта изменился больше чем на 180 градусов, нужно двигаться от 360 до 0 или наоборот
            if (headingDelta > 180) {
                // Takes the shorter way round, e.g. from 350 to 10 the target becomes 370, a 20
                // degree turn instead of 340.
                endHeading -= 360 * sign(endHeading - rotation)
            }
            // Количество градусов, на которые повернётся автомобиль за один тик (величина фиктивная)
            speedRotate = (endHeading - rotation) / RUN_TIME * EXPECTED_MARKER_SPEED
        }

        //end coordinates
        latitude = newLat
        longitude = newLon

        lastUpdateTime = newUpdateTime

        // Jumps of 300 m or more, or a pending finish, teleport the marker instead of animating
        // it.
        if (isFinished || distance >= RESET_POSITION_THRESHOLD_METERS) {
            resetMotion()
            isFinished = false
        }
    }

    companion object {
        // Расчётное время полёта машинок до конечной точки в миллисекундах
        private const val RUN_TIME = 1000

        // 16 миллисекунд это время отрисовки одного кадра на устройстве с частотой 60Гц
        private const val EXPECTED_MARKER_SPEED = 16f

        private const val RESET_POSITION_THRESHOLD_METERS = 300f
    }
}
