package map.view

import android.content.Context

/**
 * Интерфейс для передачи [Context].
 */
interface MapContextListener {
    fun attachToContext(context: Context)
}
