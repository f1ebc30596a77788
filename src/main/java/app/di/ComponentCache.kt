/*
 * A mutable map from a class key to one stored object.
 */
package app.di

import kotlin.reflect.KClass

class ComponentCache {

    val entries: MutableMap<KClass<*>, Any> = mutableMapOf()
}
