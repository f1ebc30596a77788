/*
 * Shows each car as an ImageView placed over the map through ViewHost, positioned by projecting
 * its LatLng to screen pixels. addCar creates a view or updates an existing one. The base moveCars
 * rotates and scales the views, then onMovesApplied projects all positions in one call. removeCar
 * fades a view out before detaching it, and it keeps moving during the fade. When hiding is
 * enabled, crossing HIDE_ZOOM_TARGET fades all cars out or in with staggered delays. isReady needs
 * a map with my-location enabled, so attachMap must come before cars can be added or moved.
 */
package app.car.mover

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.animation.PathInterpolatorCompat
import app.android.extensions.centerOn
import app.android.extensions.setUniformScale
import app.log.TaggedLogger
import mapcore.MapController
import tgf.core.common.map.LatLng

class ViewCarsMover(
        private val mapContainer: ViewHost,
        logger: TaggedLogger
) : BaseCarsMover<View>(logger) {

    private var map: MapController? = null

    private var viewHeight: Int = 0
    private var viewWidth: Int = 0

    /**
     * Cars that removeCar is fading out; they are no longer in cars, but onMovesApplied keeps
     * repositioning them until their fade ends.
     */
    private val fadingCars = mutableMapOf<String, CarContainer<View>>()

    /** Accelerate, that starts slow and speeds up. */
    private val interpolator: Interpolator = PathInterpolatorCompat.create(0.8f, 0f, 1f, 1f)

    init {
        logger.verbose("CarsMover", "markerMover")
    }

    override fun onMapZoomChanged(mapZoom: Float) {
        if (isEnabled) {
            // Only a crossing of the threshold animates. Zoom 9 to 8 fades out to alpha 0 at scale
            // 0.5; 8 to 9 fades alpha back to 1; 9 to 8.7 does nothing.
            if (zoom >= HIDE_ZOOM_TARGET && mapZoom < HIDE_ZOOM_TARGET) {
                for (carContainer in cars.values) {
                    ViewCompat.animate(carContainer.car)
                            .alpha(0f)
                            .scaleX(HIDE_ALPHA_TARGET)
                            .scaleY(HIDE_ALPHA_TARGET)
                            .setInterpolator(interpolator)
                            .setDuration(HIDE_DURATION)
                            .setStartDelay(randomDelay())
                            .start()
                }
            }
            else if (zoom < HIDE_ZOOM_TARGET && mapZoom >= HIDE_ZOOM_TARGET) {
                for (carContainer in cars.values) {
                    ViewCompat.animate(carContainer.car)
                            .alpha(1f)
                            .setInterpolator(interpolator)
                            .setDuration(HIDE_DURATION)
                            .setStartDelay(randomDelay())
                            .start()
                }
            }
        } else {
            // With hiding disabled, every car is forced fully visible on each zoom event.
            for (carContainer in cars.values) carContainer.car.alpha = 1f // visibility might be changed in a last zoom event
        }

        // Stored so the next event can detect a crossing; it starts at 0, so the first event at
        // 8.5 or more takes the fade-in branch when hiding is enabled.
        zoom = mapZoom
    }

    override fun removeCar(driverId: String) {
        cars[driverId]?.let { carContainer ->
            fadingCars[driverId] = carContainer
            // The fade starts from the current alpha, and the duration scales with it: at alpha
            // 0.4 it lasts 100 ms (250 × 0.4); at alpha 0 it lasts 0 ms.
            val animator = ValueAnimator.ofFloat(carContainer.car.alpha, 0f)
            animator.addUpdateListener { anim -> setCarAlpha(carContainer, anim) }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // The identity check keeps a newer container under the same driverId in place
                    // if the car was re-added and removed again. The view is detached in any case.
                    if (fadingCars[driverId] === carContainer) fadingCars.remove(driverId)
                    mapContainer.removeMarkerView(carContainer.car)
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            animator.interpolator = interpolator
            animator.duration = (HIDE_DURATION * carContainer.car.alpha).toLong()
            animator.start()
        }

        // Removed at once, so containsCar turns false and a re-add creates a fresh view while the
        // old one is still fading.
        cars.remove(driverId)
    }

    override fun addCar(driverId: String, carImage: Bitmap, position: LatLng, rotation: Float, scale: Float): Boolean {
        return when {
            !isReady() -> {
                false
            }

            // For an existing car only the transform and screen position change; carImage is
            // ignored.
            containsCar(driverId) -> {
                val carContainer = cars[driverId]
                applyCarTransform(carContainer, rotation, scale)
                placeCar(carContainer, position)
                true
            }

            else -> {
                val carView = createCarView(carImage)
                // The larger bitmap side is stored as carMaxSize.
                val carSize = Math.max(carImage.height, carImage.width)
                val carContainer = CarContainer<View>(carView, carSize, position)
                applyCarTransform(carContainer, rotation, scale)
                placeCar(carContainer, position)
                mapContainer.addMarkerView(carView)
                cars[driverId] = carContainer

                // When no camera zoom is available, the new view keeps the alpha 0 set by
                // createCarView.
                val zoom = map?.getCamera()?.zoom ?: return true
                if (isEnabled && zoom < HIDE_ZOOM_TARGET) carView.alpha = 0f

                // Otherwise the car fades from 0 to 1 over 250 ms. With hiding enabled below the
                // threshold it stays invisible until a zoom-in crossing.
                if (!isEnabled || zoom >= HIDE_ZOOM_TARGET) {
                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    animator.addUpdateListener { anim -> setViewAlpha(carView, anim) }
                    animator.interpolator = interpolator
                    animator.duration = HIDE_DURATION
                    animator.start()
                }

                true
            }
        }
    }

    override fun setViewSize(viewHeight: Int, viewWidth: Int) {
        // Logs only when the size actually changes; the values are stored either way.
        if (this.viewHeight != viewHeight || this.viewWidth != viewWidth) {
            logger.verbose("CarsMover", "setMapViewSize ${viewWidth}x$viewHeight")
        }

        this.viewHeight = viewHeight
        this.viewWidth = viewWidth
    }

    override fun attachMap(map: MapController) {
        logger.verbose("CarsMover", "attachMap")
        this.map = map
    }

    override fun setHideable(hideable: Boolean) {
        isEnabled = hideable
        if (!hideable)
            for (entry in cars)
                entry.value.car.alpha = 1f
    }

    override fun isReady(): Boolean {
        // A null map, or a map without my-location enabled, means not ready.
        return map?.isMyLocationEnabled() == true
    }

    override fun onMovesApplied() {
        // Fading cars are included so they keep following the map during their fade.
        val movedCars = (cars.values + fadingCars.values)

        // Projection needs a positive view size, so nothing is repositioned before setViewSize is
        // called.
        if (movedCars.isEmpty() || viewHeight <= 0 || viewWidth <= 0)
            return

        // One batched projection; the results line up by index with movedCars, and null entries
        // are skipped.
        val pixels = map?.getProjection()?.toScreenLocations(
                movedCars.map(CarContainer<View>::position), viewHeight, viewWidth
        )

        if (pixels != null)
           for ((i, carContainer) in movedCars.withIndex())
               pixels[i]?.let(carContainer.car::centerOn)
    }

    override fun applyCarTransform(carContainer: CarContainer<View>?, rotation: Float, scale: Float) {
        val carView = carContainer?.car ?: return
        carView.setUniformScale(scale)
        carView.rotation = rotation
    }

    fun placeCar(carContainer: CarContainer<View>?, position: LatLng) {
        val carView = carContainer?.car ?: return
        // Does nothing when there is no map or no projection.
        val points = map?.getProjection()?.toScreenLocation2(position) ?: return
        carView.centerOn(points)
    }

    private fun createCarView(carImage: Bitmap): ImageView {
        val carView = ImageView(mapContainer.getViewContext())
        carView.adjustViewBounds = true
        carView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        carView.setImageBitmap(carImage)
        // Starts transparent; addCar decides whether to fade it in.
        carView.alpha = 0f
        return carView
    }

    private fun setCarAlpha(carContainer: CarContainer<View>, animation: ValueAnimator) {
        val carView = carContainer.car
        carView.alpha = animation.animatedValue as Float
    }

    private fun setViewAlpha(carView: ImageView, animation: ValueAnimator) {
        carView.alpha = animation.animatedValue as Float
    }
}
