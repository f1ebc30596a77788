/*
 * Holds either borders or ordered values, tagged by a byte index that the chosen constructor sets.
 * Accessors read value only after checking that index.
 */
package ru.alneria.sdk.directory

class Range private constructor(
    val value: Any,
    private val index: Byte,
) {
    constructor(borders: Borders) : this(borders, 0)

    constructor(orderedValues: OrderedValues) : this(orderedValues, 1)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Range) return false
        // Equality needs the same variant and an equal payload.
        return this.index == other.index && this.value == other.value
    }

    val asBorders: Borders?
        get() = if (index == 0.toByte()) value as Borders else null

    val asOrderedValues: OrderedValues?
        get() = if (index == 1.toByte()) value as OrderedValues else null

    override fun hashCode(): Int {
        // Index 0 with a payload hashing to 7 gives 7, while index 1 gives 38.
        return index * 31 + value.hashCode()
    }

    fun isBorders() = index == 0.toByte()

    fun isOrderedValues() = index == 1.toByte()

    fun <T> match(borders: (Borders) -> T, orderedValues: (OrderedValues) -> T): T {
        return when (index) {
            0.toByte() -> borders(value as Borders)
            1.toByte() -> orderedValues(value as OrderedValues)
            else -> throw RuntimeException("Invalid variant index")
        }

    }

    override fun toString(): String {
        // Prints only the payload, so the variant shows only through the payload's own toString.
        return "Range($value)"
    }

    companion object
}
