/*
 * Answers contextual serializer lookups from a map of KClass to ContextualProvider. The
 * polymorphic maps are held here, but getContextual reads only the contextual one.
 */
package app.serialization.module

import app.serialization.DeserializationStrategy
import app.serialization.KSerializer
import app.serialization.SerializationStrategy
import kotlin.reflect.KClass

internal class SerializersModuleImpl(
    private val class2ContextualFactory: Map<KClass<*>, ContextualProvider>,
    val polyBase2Serializers: Map<KClass<*>, Map<KClass<*>, KSerializer<*>>>,
    private val polyBase2DefaultSerializerProvider: Map<KClass<*>, Function1<*, SerializationStrategy<*>?>>,
    private val polyBase2NamedSerializers: Map<KClass<*>, Map<String, KSerializer<*>>>,
    private val polyBase2DefaultDeserializerProvider: Map<KClass<*>, (String?) -> DeserializationStrategy<*>?>
) : SerializersModule() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getContextual(kClass: KClass<T>, typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<T>? {
        val provider = class2ContextualFactory[kClass]
        val serializer = provider?.create(typeArgumentsSerializers)
        // With no provider for the class, null is returned. The safe cast also yields null for a
        // non-KSerializer, but type erasure means it cannot check T at runtime.
        return serializer as? KSerializer<T>
    }

}
