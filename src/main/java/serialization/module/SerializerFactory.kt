/*
 * Builds a serializer from the serializers of a type's arguments.
 */
package serialization.module

import kotlinx.serialization.KSerializer


abstract class SerializerFactory private constructor(
) {
    abstract fun createSerializer(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*>
}
