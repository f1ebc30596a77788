/*
 * Returns the Java class's own declared field named by the first given name, made accessible.
 * Returns null when no name is given or no such field exists.
 */
package bottomsheet

import java.lang.reflect.Field
import kotlin.reflect.KClass

@Suppress("NestedBlockDepth")
fun KClass<*>.findDeclaredField(vararg names: String): Field? {
    if (names.isNotEmpty()) {
        try {
            val field = java.getDeclaredField(names[0])
            with(field) {
                isAccessible = true
                return field
            }
        } catch (e: NoSuchFieldException) {
            // ignored
        }
    }
    return null
}
