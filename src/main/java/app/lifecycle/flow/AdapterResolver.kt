/*
 * Maps each data item to the index of the first adapter whose matches accepts it, caching found
 * indexes per position; equality, hashing and toString use only adapters and data, never the
 * cache.
 */
package app.lifecycle.flow

class AdapterResolver(
    val adapters: List<ViewBindingAdapter<Any?, *>>,
    val data: List<Any?>
) {
    /**
     * One slot per data position, so valid positions run 0 until data.size; -1 means not yet
     * resolved. For example, with adapters [A, B] and position 3 matched only by B, the first
     * lookup scans and stores 1, and later lookups return 1 without scanning; unmatched positions
     * are never cached and throw each time.
     */
    val cache: Array<Int> = Array(data.size) { -1 }

    /**
     * Returns the index of the matching adapter for the given position.
     *
     * @throws IllegalStateException if no adapter matches the given position.
     */
    fun findAdapterIndex(i: Int): Int =
        cache[i].takeIf { it != -1 } ?: adapters
            .indexOfFirst { it.matches(data[i]) }
            .takeIf { it != -1 }
            ?.also { cache[i] = it }
            ?: error("Provide adapter for type ${data[i]?.let { it::class.java }} at position: $i")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdapterResolver) return false

        if (adapters != other.adapters) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = adapters.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdaptersState(adapters=$adapters, data=$data)"
    }
}
