package map

import android.content.Context

/** Аттачимся к необходимому контексту, если нужно */
interface ContextAttachable {
    /**
     * The implementation decides whether to keep this context, and for how long.
     */
    fun attachContext(context: Context)
}
