package serialization.module

import kotlin.reflect.KClass
import o50.b_2

sealed class SerializersModule {
    /**
     * Returns null when no contextual serializer is registered for kClass.
     */
    abstract fun <T : Any> getContextual(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<b_2<*>> = emptyList()
    ): b_2<T>?
}
