package typeregistry

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

/**
 * Maps qualified type names to ints, so each subclass instance keeps its own id space, starting at
 * 0.
 */
abstract class TypeIdRegistry<K : Any, V> {

    private val idsByName = ConcurrentHashMap<String, Int>()
    private val nextId = AtomicInteger(0)

    /**
     * Live view of the backing map, not a snapshot.
     */
    val registeredIds: Map<String, Int> get() = idsByName

    protected val allIds: Collection<Int> get() = idsByName.values

    /**
     * @param idsByName registry with map of names → local ids
     * @param keyQualifiedName qualified name for which to find and/or generate an id
     * @param allocator id generator, returning the next free id that hasn't yet been allocated
     */
    abstract fun computeId(
        idsByName: ConcurrentHashMap<String, Int>,
        keyQualifiedName: String,
        allocator: (keyQualifiedName: String) -> Int
    ): Int

    /**
     * The allocator draws the next counter value only when computeId calls it; ids are unique, but
     * may skip values if computeId allocates without storing.
     */
    fun getOrCreateId(keyQualifiedName: String): Int =
        computeId(idsByName, keyQualifiedName) { nextId.getAndIncrement() }

    /**
     * Throws on classes with no qualified name, such as local or anonymous classes.
     */
    fun <T : K> getId(kClass: KClass<T>): Int =
        getOrCreateId(kClass.qualifiedName!!)

    fun <T : V, KK : K> wrapKClass(kClass: KClass<KK>) =
        TypedId<K, V, T>(getId(kClass))
}
