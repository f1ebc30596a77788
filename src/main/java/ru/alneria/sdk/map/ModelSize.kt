/*
 * Holds either a LogicalPixel or a ModelScale, tagged by a private index byte (0 or 1) that only
 * the two public constructors set; the is/as properties and match all branch on that byte, and
 * equality compares both tag and value.
 */
package ru.alneria.sdk.map

public class ModelSize private constructor (val value: Any?, private val index: Byte) {
    public constructor(logicalPixel: LogicalPixel): this(logicalPixel, 0)
    public constructor(scale: ModelScale): this(scale, 1)

    public val  isLogicalPixel: Boolean
        get() = index.toInt() == 0
    public val asLogicalPixel: LogicalPixel?
        get() = if (index.toInt() == 0) value as LogicalPixel? else null
    public val  isScale: Boolean
        get() = index.toInt() == 1
    public val asScale: ModelScale?
        get() = if (index.toInt() == 1) value as ModelScale? else null
    /**
     * Calls exactly one lambda, chosen by the tag, so callers handle both variants in one
     * expression.
     */
    public fun <T> match(
        logicalPixel: (LogicalPixel) -> T,
        scale: (ModelScale) -> T,
    ): T = when (index.toInt()) {
        0 -> logicalPixel(value as LogicalPixel)
        1 -> scale(value as ModelScale)
        else -> throw RuntimeException("Invalid variant index")
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ModelSize) {
            return false
        }
        return index == other.index && value == other.value
    }
    /**
     * Example: a scale variant hashes to 31 plus the hash of its value.
     */
    override fun hashCode(): Int =
        index.times(31) + (value?.hashCode() ?: 0)
    override fun toString(): String =
        "ModelSize($value)"

    public companion object
}
