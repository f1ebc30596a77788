package app.serializers2

import app.serialization.KSerializer

/**
 * A serializer that exposes the serializers of its children and of its type parameters.
 */
public interface GeneratedSerializer<T> : KSerializer<T> {
    /**
     * Returns an array with child serializers for the fields of [T].
     */
    public fun childSerializers(): Array<KSerializer<*>>

    /**
     * Returns an array with the serializers of type parameters of the serializing class.
     * By default, returns an empty array.
     */
    public fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
