/*
 * A single-method listener notified with a screen point, usable as a Kotlin lambda.
 */
package app.resources3

import ru.alneria.sdk.map.ScreenPoint

fun interface ScreenPointListener {

    fun onScreenPoint(point: ScreenPoint)
}
