/*
 * Holds one SerializersModule whose lookup maps are all empty, shared as the default.
 */
package app.serialization.module

object EmptySerializersModule {
    val emptyModule: SerializersModule = SerializersModuleImpl(
        emptyMap(),
        emptyMap(),
        emptyMap(),
        emptyMap(),
        emptyMap()
    )
}
