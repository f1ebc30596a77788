/*
 * Tagged union holding one of four config sources: none, an asset path, a file path or literal
 * contents. The private index byte, 0 to 3, records which variant is held and drives equality, the
 * is-checks, the getAs accessors and match. The value field holds the payload, which is Unit for
 * none.
 */
package ru.alneria.sdk.platform

/**
 * Only the public constructors set index, so it stays between 0 and 3 and matches the payload's
 * type.
 */
class VendorConfig private constructor(value: Any?, private val index: Byte) {
    constructor() : this(Unit, 0) {}
    constructor(fromAsset: VendorConfigFromAsset) : this(fromAsset, 1) {}
    constructor(fromFile: VendorConfigFromFile) : this(fromFile, 2) {}
    constructor(fromString: VendorConfigFromString) : this(fromString, 3) {}

    val value = value
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VendorConfig) return false

        return index == other.index && value == other.value
    }

    val isNone: Boolean
        get() {
            return index == (0).toByte()
        }

    val isFromAsset: Boolean
        get() {
            return index == (1).toByte()
        }

    val isFromFile: Boolean
        get() {
            return index == (2).toByte()
        }

    val isFromString: Boolean
        get() {
            return index == (3).toByte()
        }

    /**
     * Returns null for any other variant instead of throwing; the other two getAs accessors work
     * the same way.
     */
    fun getAsFromAsset(): VendorConfigFromAsset? {
        if (index == (1).toByte()) {
            return value as VendorConfigFromAsset?
        }

        return null
    }

    fun getAsFromFile(): VendorConfigFromFile? {
        if (index == (2).toByte()) {
            return value as VendorConfigFromFile?
        }

        return null
    }

    fun getAsFromString(): VendorConfigFromString? {
        if (index == (3).toByte()) {
            return value as VendorConfigFromString?
        }

        return null
    }

    override fun hashCode(): Int {
        // For example, none gives 31 * 0 plus Unit's hash, and a FromFile gives 62 plus the
        // payload's hash.
        return 31 * index + (value?.hashCode() ?: 0);
    }

    fun <T> match(
        none: () -> T,
        fromAsset: (VendorConfigFromAsset) -> T,
        fromFile: (VendorConfigFromFile) -> T,
        fromString: (VendorConfigFromString) -> T,
    ): T {
        return if (index == (0).toByte()) {
            none.invoke()
        } else if (index == (1).toByte()) {
            fromAsset.invoke(value as VendorConfigFromAsset)
        } else if (index == (2).toByte()) {
            fromFile.invoke(value as VendorConfigFromFile)
        } else if (index == (3).toByte()) {
            fromString.invoke(value as VendorConfigFromString)
        } else {
            // Unreachable through the public constructors, which only set indexes 0 to 3.
            throw RuntimeException("Invalid variant index")
        }
    }

    override fun toString(): String {
        // Prints only the payload, so none shows as VendorConfig(kotlin.Unit).
        return "VendorConfig($value)";
    }

    companion object
}
