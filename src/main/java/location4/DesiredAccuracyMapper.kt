/*
 * Converts the SDK's desired accuracy into the integer priority that DgisLocationSourceImpl passes
 * to LocationProvider.observeLocation.
 */
package location4

import ru.alneria.sdk.positioning.DesiredAccuracy

internal fun DesiredAccuracy.toPriority(): Int =
    when (this) {
        DesiredAccuracy.HIGH -> 0
        DesiredAccuracy.MEDIUM -> 1
        DesiredAccuracy.LOW -> 2
    }
