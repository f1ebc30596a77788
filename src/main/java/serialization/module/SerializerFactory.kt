package serialization.module

import o50.b_2

abstract class SerializerFactory private constructor(
) {
    /**
     * Receives one serializer per type argument of the class being built.
     */
    abstract fun createSerializer(typeArgumentsSerializers: List<b_2<*>>): b_2<*>
}
