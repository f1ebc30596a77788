/*
 * Passes one attachToContext call on to each listed MapContextListener in list order; with an
 * empty list it does nothing.
 */
package initialization

import android.content.Context
import map.view.MapContextListener

class CompositeInitializer(
    private val initializers: List<MapContextListener>
): MapContextListener {

    override fun attachToContext(context: Context) {
        initializers.forEach { it.attachToContext(context) }
    }
}
