/*
 * Returns the one shared module, which registers no serializers.
 */
package serialization.module

fun getDefault(): SerializersModule = defaultSerializersModule()
