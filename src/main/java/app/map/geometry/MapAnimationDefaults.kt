/*
 * Holds shared map camera animation defaults: a screen distance of 5, a 500 ms duration and linear
 * animation.
 */
package app.map.geometry

import ru.alneria.sdk.Duration
import ru.alneria.sdk.map.CameraAnimationType
import ru.alneria.sdk.map.ScreenDistance

/**
 * Default options for map animation.
 */
object MapAnimationDefaults {
    val screenDistance = ScreenDistance(5f)
    val duration = Duration.ofMilliseconds(500)
    val animationType = CameraAnimationType.LINEAR
}
