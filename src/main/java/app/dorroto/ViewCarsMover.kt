/*
 * Draws each car as an ImageView marker over the map and keeps it at its screen position. putCar
 * creates or updates a view, while moveCars from the base class projects every car through
 * layoutCars, including cars that are still fading out. removeCar fades a view out before handing
 * it back to the map container. When cars are hideable, zoom changes across ZOOM_MIN fade them out
 * or in. attachMap and setMapViewSize need to run first, because isReady and layoutCars depend on
 * the map and on a positive view size.
 */
package app.dorroto

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.animation.PathInterpolatorCompat
import app.dorroto.AbstractCarsMover.CarContainer
import logging.Logger
import app.map.base.MapController
import tgf.core.common.map.LatLng
import app.ui.insets.centerViewAt
import app.ui.insets.centerViewAt as centerViewOn
import app.core.view.setUniformScale
import kotlin.math.max

class ViewCarsMover(
    private val mapContainer: MapContainer2,
    logger: Logger
) : AbstractCarsMover<View>(logger) {

    private var map: MapController? = null
    private var viewHeight = 0
    private var viewWidth = 0
    /**
     * Cars fading out after removeCar: they are no longer in cars but are still laid out until
     * their fade ends.
     */
    private val removingCars = mutableMapOf<String, CarContainer<View>>()
    /**
     * Cubic bezier ease-in shared by every fade animation here.
     */
    private val interpolator: Interpolator =
        PathInterpolatorCompat.create(
            .8f,
            0f,
            1f,
            1f
        )

    init {
        logger.log("CarsMover", "markerMover")
    }

    override fun setMapZoom(mapZoom: Float) {
        if (carsHideable) {
            val oldZoom = zoom
            // Only crossing the threshold animates; zoom changes that stay on one side leave alpha
            // as it is. Each car's start is staggered by getRandomDelay.
            if (oldZoom >= ZOOM_MIN && mapZoom < ZOOM_MIN) {
                for (carContainer in cars.values) {
                    ViewCompat.animate(carContainer.car)
                        .alpha(0f)
                        .scaleX(0.5f)
                        .scaleY(0.5f)
                        .setInterpolator(interpolator)
                        .setDuration(ANIMATION_DURATION)
                        .setStartDelay(getRandomDelay())
                        .start()
                }
            } else if (oldZoom < ZOOM_MIN && mapZoom >= ZOOM_MIN) {
                for (carContainer in cars.values) {
                    ViewCompat.animate(carContainer.car)
                        .alpha(1f)
                        .setInterpolator(interpolator)
                        .setDuration(ANIMATION_DURATION)
                        .setStartDelay(getRandomDelay())
                        .start()
                }
            }
        } else for (carContainer in cars.values) carContainer.car.alpha = 1f
        zoom = mapZoom
    }

    override fun removeCar(driverId: String) {
        cars[driverId]?.let {
            // Kept in removingCars so that layoutCars keeps moving the view while it fades.
            removingCars[driverId] = it
            ValueAnimator.ofFloat(it.car.alpha, 0f).apply {
                addUpdateListener { animator ->
                    it.car.alpha = animator.animatedValue as Float
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // The identity check keeps this older animation from dropping a newer
                        // entry stored under the same driverId by a later removeCar.
                        if (removingCars[driverId] === it) removingCars.remove(driverId)
                        mapContainer.removeMarkerView(it.car)
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                interpolator = this@ViewCarsMover.interpolator
                // Duration scales with the current alpha, so a car at alpha 0.4 fades in 100 ms
                // and an invisible car finishes at once.
                duration = (ANIMATION_DURATION * it.car.alpha).toLong()
                start()
            }
        }
        cars.remove(driverId)
    }

    override fun putCar(
        driverId: String,
        carImage: Bitmap,
        position: LatLng,
        rotation: Float,
        scale: Float,
    ) = if (isReady) {
        if (containsCar(driverId)) {
            val carContainer = cars[driverId]
            applyCarTransform(carContainer, rotation, scale)
            if (carContainer != null) placeCar(carContainer, position)
        } else {
            val car = createCar(carImage)
            val carMaxSize = max(carImage.height, carImage.width)
            val carContainer = CarContainer<View>(car, carMaxSize, position)
            applyCarTransform(carContainer, rotation, scale)
            placeCar(carContainer, position)
            mapContainer.addMarkerView(car)
            cars[driverId] = carContainer
            val mapZoom = map?.getCameraPosition()?.zoom
            // With no camera zoom available, the new view stays at the alpha 0 set by createCar.
            if (mapZoom != null) {
                // Below ZOOM_MIN a hideable car stays invisible; otherwise it fades in from 0 over
                // ANIMATION_DURATION.
                if (carsHideable && mapZoom < ZOOM_MIN) car.alpha = 0f
                if (!carsHideable || mapZoom >= ZOOM_MIN) {
                    ValueAnimator.ofFloat(0f, 1f).apply {
                        addUpdateListener { animator ->
                            car.alpha = animator.animatedValue as Float
                        }
                        interpolator = this@ViewCarsMover.interpolator
                        duration = ANIMATION_DURATION
                        start()
                    }
                }
            }
        }
        true
    } else false

    /**
     * Ready only when a map is attached and that map reports ready.
     */
    override val isReady: Boolean get() = map?.isReady() == true

    override fun applyCarTransform(
        carContainer: CarContainer<View>?,
        rotation: Float,
        scale: Float,
    ) {
        carContainer?.car?.let {
            it.setUniformScale(scale)
            it.rotation = rotation
        }
    }

    override fun layoutCars() {
        val cars = cars.values + removingCars.values
        if (cars.isEmpty() || viewHeight <= 0 || viewWidth <= 0) return

        val projection = map?.getProjection() ?: return
        val locations = cars.map { carContainer -> carContainer.position }
        // Results are matched to cars by index, and a null point leaves that view where it was.
        val screenLocations = projection.toScreenLocations(
            locations = locations,
            viewHeight = viewHeight,
            viewWidth = viewWidth,
        ) ?: return

        cars.forEachIndexed { index, carContainer ->
            screenLocations[index]?.let {
                carContainer.car.centerViewOn(it)
            }
        }
    }


    /**
     * Positions one view at once with toScreenLocation2, unlike the batched layoutCars; it does
     * nothing without a map or a projection.
     */
    fun placeCar(car: CarContainer<View>?, position: LatLng) {
        car?.car?.let { carView ->
            map?.getProjection()?.let { projection ->
                projection.toScreenLocation2(position)?.let {
                    carView.centerViewAt(it)
                }
            }
        }
    }

    override fun setMapViewSize(mapViewHeight: Int, mapViewWidth: Int) {
        // Logs only when the size changes, but stores it every time, and layoutCars needs both
        // values above zero.
        if (viewHeight != mapViewHeight || viewWidth != mapViewWidth) {
            logger.log("CarsMover", "setMapViewSize ${mapViewWidth}x$mapViewHeight")
        }
        viewHeight = mapViewHeight
        viewWidth = mapViewWidth
    }

    override fun setHideable(hideable: Boolean) {
        this.carsHideable = hideable
        // Turning hiding off makes every current view fully visible, while turning it on changes
        // nothing until the next threshold crossing.
        if (!hideable) for (carContainer in cars.values) carContainer.car.alpha = 1.0f
    }

    private fun createCar(carImage: Bitmap) = ImageView(mapContainer.getViewContext()).apply {
        adjustViewBounds = true
        layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        setImageBitmap(carImage)
        // Starts invisible, and putCar decides whether to fade it in.
        alpha = 0f
    }

    override fun attachMap(map: MapController) {
        logger.log("CarsMover", "attachMap")
        this.map = map
    }

}
