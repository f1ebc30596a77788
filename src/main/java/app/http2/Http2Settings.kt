/*
 * Holds up to ten integer settings indexed by id, with a bitmask recording which ids were set.
 * Getters check the bit matching their index and return a default when it is unset. merge copies
 * only the ids set in the other instance.
 */
package app.http2

class Http2Settings {
    private var flags = 0
    private val values = IntArray(10)

    fun getValue(id: Int): Int = values[id]

    fun getHeaderTableSize(): Int = if (flags and 0x2 != 0) values[1] else -1

    fun getInitialWindowSize(): Int = if (flags and 0x10 != 0) values[4] else 65535

    fun getMaxConcurrentStreams(): Int = if (flags and 0x8 != 0) values[3] else Int.MAX_VALUE

    fun getMaxFrameSize(defaultValue: Int): Int = if (flags and 0x20 != 0) values[5] else defaultValue

    fun isSet(id: Int): Boolean = (flags and (1 shl id)) != 0

    fun merge(other: Http2Settings) {
        for (i in 0 until 10) {
            if (other.isSet(i)) {
                set(i, other.getValue(i))
            }
        }
    }

    fun set(id: Int, value: Int): Http2Settings {
        // Ids outside 0..9 are ignored silently.
        if (id !in values.indices) return this
        flags = flags or (1 shl id)
        values[id] = value
        return this
    }


    companion object

    /**
     * Counts the ids that have been set.
     */
    fun size() = Integer.bitCount(flags)
}
