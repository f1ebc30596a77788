package serialization.module

/**
 * Module with no registered serializers.
 */
private val DEFAULT: SerializersModule =
    DefaultSerializersModuleImpl(emptyMap(), emptyMap(), emptyMap(), emptyMap(), emptyMap())

/**
 * Always the same empty instance, so lookups on it find nothing.
 */
fun defaultSerializersModule(): SerializersModule = DEFAULT
