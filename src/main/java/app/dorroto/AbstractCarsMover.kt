/*
 * Shared base for car movers: moveCars gives each CarMovingInfo's rotation and the common scale to
 * the stored container for its driverId, copies its location into that container, then asks the
 * subclass to lay the cars out. Nothing happens until isReady is true.
 */
package app.dorroto

import logging.Logger
import java.util.Random
import tgf.core.common.map.LatLng

abstract class AbstractCarsMover<V>(protected val logger: Logger) : CarsMover {

    protected var carsHideable = true
    protected var zoom = 0f
    private val random = Random(System.currentTimeMillis())

    // Random animation start delay: 0..400 ms in steps of 100 ms
    protected fun getRandomDelay(): Long = random.nextInt(5) * 100L
    /**
     * Keyed by driverId. moveCars skips unknown ids without error, because applyCarTransform then
     * gets null and the position write uses a safe call.
     */
    protected val cars = mutableMapOf<String, CarContainer<V>>()

    abstract val isReady: Boolean

    abstract fun applyCarTransform(
        carContainer: CarContainer<V>?,
        rotation: Float,
        scale: Float,
    )

    override fun moveCars(
        carMovingInfoList: Iterable<CarMovingInfo>,
        scale: Float
    ) {
        if (!isReady) return

        carMovingInfoList.forEach {
            val driverId = it.driverId
            val carContainer = cars[driverId]
            applyCarTransform(
                carContainer,
                it.rotation,
                scale,
            )
            carContainer?.position = it.location
        }
        layoutCars()
    }

    protected abstract fun layoutCars()

    open fun containsCar(driverId: String): Boolean = cars.containsKey(driverId)

    data class CarContainer<V>(val car: V, private val carMaxSize: Int, var position: LatLng)

    companion object {

        // Zoom threshold: hideable cars fade out when the map zooms below it and fade back in when
        // it zooms to it or above.
        const val ZOOM_MIN = 8.5f

        const val ANIMATION_DURATION = 250L

    }

}
