/*
 * Looks up a contextual serializer for a class and its type-argument serializers; may return null.
 */
package serialization.module

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

sealed class SerializersModule {
    abstract fun <T : Any> getContextual(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<KSerializer<*>> = emptyList()
    ): KSerializer<T>?
}
