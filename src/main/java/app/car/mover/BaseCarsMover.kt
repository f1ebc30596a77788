/*
 * Keeps a per-driver map of car containers and applies a batch of CarMovingInfo updates to it. For
 * each entry it passes rotation and scale to the subclass transform and stores the info's current
 * LatLng, then calls onMovesApplied once so the subclass can reposition everything together.
 * Nothing happens while isReady is false.
 */
package app.car.mover

import app.log.TaggedLogger
import java.util.Random
import tgf.core.common.map.LatLng

@Suppress("TooManyFunctions")
abstract class BaseCarsMover<V>(protected val logger: TaggedLogger) : CarsMover {

    private val random = Random(System.currentTimeMillis())
    protected val cars = mutableMapOf<String, CarContainer<V>>()
    protected var isEnabled = true
    protected var zoom: Float = 0f

    override fun moveCars(carMovingInfoList: Iterable<CarMovingInfo>, scale: Float) {
        if (!isReady())
            return

        for (carInfo in carMovingInfoList) {
            val carId = carInfo.driverId
            // An unknown driverId gives null here; the transform and the safe call below then skip
            // it, so moveCars never adds cars.
            applyCarTransform(cars[carId], carInfo.rotation, scale)
            cars[carId]?.position = carInfo.getLatLng()
        }

        onMovesApplied()
    }

    protected abstract fun onMovesApplied()

    protected fun randomDelay(): Long {
        // nextInt(5) yields 0 to 4, so the delay is 0, 100, 200, 300 or 400 ms.
        return random.nextInt(5) * 100L
    }

    abstract fun isReady(): Boolean

    open fun containsCar(driverId: String): Boolean {
        return cars.containsKey(driverId)
    }

    abstract fun applyCarTransform(carContainer: CarContainer<V>?, rotation: Float, scale: Float)

    data class CarContainer<V>(
            val car: V,
            /**Общий размер вьюхи, она квадратная, так что не имеет значения высота или ширина.*/
            val carMaxSize: Int,
            var position: LatLng
    )

    companion object {
        const val HIDE_DURATION = 250L
        const val HIDE_ZOOM_TARGET = 8.5f
        const val HIDE_ALPHA_TARGET = 0.5f
    }
}
