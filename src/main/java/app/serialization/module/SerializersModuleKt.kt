package app.serialization.module

/**
 * Returns the shared empty serial module.
 */
fun getDefaultModule(): SerializersModule = EmptySerializersModule.emptyModule
