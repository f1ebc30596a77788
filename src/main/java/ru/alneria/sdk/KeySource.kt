/*
 * Holds exactly one of three key sources as a tagged value. A byte index (0 asset, 1 file, 2
 * string contents) is fixed together with the payload by the private constructor, which each
 * public constructor calls. The as- and is-properties and match read the index to pick the cast.
 */
package ru.alneria.sdk

class KeySource {

    /** При помощи Asset */
    constructor(fromAsset: KeyFromAsset): this(fromAsset, 0)
    /**
     * Null unless the index is 0, so the cast never fails.
     */
    val asFromAsset: KeyFromAsset?
        get() = if (index == 0.toByte()) value as KeyFromAsset else null
    val isFromAsset: Boolean
        get() = index == 0.toByte()
    /** При помощи пути */
    constructor(fromFile: KeyFromFile): this(fromFile, 1)
    val asFromFile: KeyFromFile?
        get() = if (index == 1.toByte()) value as KeyFromFile else null
    val isFromFile: Boolean
        get() = index == 1.toByte()
    /** Контент ключа */
    constructor(fromString: KeyFromString): this(fromString, 2)
    val asFromString: KeyFromString?
        get() = if (index == 2.toByte()) value as KeyFromString else null
    val isFromString: Boolean
        get() = index == 2.toByte()

    /** Преобразовать `KeySource` */
    fun <T> match(fromAsset: (KeyFromAsset) -> T, fromFile: (KeyFromFile) -> T, fromString: (KeyFromString) -> T): T {
        // Runs only the handler for the stored index; the else branch is not reached through the
        // shown constructors.
        return when (index) {
            0.toByte() -> fromAsset(value as KeyFromAsset)
            1.toByte() -> fromFile(value as KeyFromFile)
            2.toByte() -> fromString(value as KeyFromString)
            else -> throw RuntimeException("Invalid variant index")
        }
    }

    override fun hashCode(): Int = index * 31 + value.hashCode()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeySource) return false
        // Two sources are equal only with the same variant and equal payloads, so an asset key and
        // a file key with the same path differ.
        return index == other.index && value == other.value
    }
    override fun toString(): String = "KeySource($value)"

    val value: Any
    private constructor(value: Any, index: Byte) {
        this.value = value
        this.index = index
    }
    companion object
    private val index: Byte
}
