/*
 * Attaches one Context to each wrapped initializer in list order, so several can be handled as
 * one.
 */
package app.init

import android.content.Context
import map.ContextAttachable

class CompositeInitializer(private val initializers: List<ContextAttachable>) : ContextAttachable {

    override fun attachContext(context: Context) {
        for (i in initializers) {
            i.attachContext(context)
        }
    }
}
