package app.serialization.module

import app.serialization.KSerializer

/**
 * Provider of contextually serializable objects.
 */
internal sealed class ContextualProvider {
    /**
     * Creates the instance of contextual serializer.
     *
     * @param typeArgumentsSerializers actual type parameters' serializers
     */
    abstract fun create(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*>
}
