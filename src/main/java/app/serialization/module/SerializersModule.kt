package app.serialization.module

import app.serialization.KSerializer
import kotlin.reflect.KClass

/**
 * Sealed, so every subclass must live in this module and package.
 */
sealed class SerializersModule {
    /**
     * Retrieves a contextual serializer associated with the given [kClass].
     * Returns `null` if nothing is found.
     *
     * @see KSerializer
     */
    abstract fun <T : Any> getContextual(kClass: KClass<T>, typeArgumentsSerializers: List<KSerializer<*>> = emptyList()): KSerializer<T>?
}
