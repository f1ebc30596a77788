/*
 * Shared camera settings: a 5-unit screen distance and a 500 ms linear animation.
 */
package app.map4

import ru.alneria.sdk.Duration
import ru.alneria.sdk.map.CameraAnimationType
import ru.alneria.sdk.map.ScreenDistance

object MapCameraDefaults {
    val screenDistance = ScreenDistance(5f)
    val animationDuration = Duration.ofMilliseconds(500L)
    val animationType = CameraAnimationType.LINEAR
}
