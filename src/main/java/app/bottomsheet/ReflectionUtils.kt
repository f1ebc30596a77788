/*
 * Looks up only the first given name as a declared field and makes it accessible. An empty name
 * list or an absent field gives null.
 */
package app.bottomsheet

import java.lang.reflect.Field
import kotlin.reflect.KClass

internal fun KClass<*>.findDeclaredField(vararg names: String): Field? {
    names.getOrNull(0)?.let {
        try {
            return this.java.getDeclaredField(it).apply {
                isAccessible = true
            }
        } catch (e: NoSuchFieldException) {
            // field not present: fall through to null
        }
    }

    return null
}
