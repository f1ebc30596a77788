package typeregistry

/**
 * An id handed out by a [TypeIdRegistry], typed by the registry's key and value types and the
 * value subtype it stands for.
 */
class TypedId<K : Any, V, T : V>(val id: Int)
