/*
 * A single-method callback that takes a screen point, usable as a Kotlin lambda.
 */
package app.resources3

import ru.alneria.sdk.map.ScreenPoint

fun interface ScreenPointConsumer {

    fun accept(point: ScreenPoint)
}
