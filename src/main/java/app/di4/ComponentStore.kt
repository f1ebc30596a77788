/*
 * A mutable map keyed by class, in which AppComponentHolder caches component instances.
 */
package app.di4

import kotlin.reflect.KClass

class ComponentStore {

    val map: MutableMap<KClass<*>, Any> = mutableMapOf()
}
