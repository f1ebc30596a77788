/*
 * Holds exactly one of two schedule kinds, interval or precise, as a tagged value. A byte index
 * records which constructor built it, and every accessor checks that index before casting value.
 * Callers test with the is functions, read through the nullable as properties, or handle both
 * cases at once with match.
 */
package ru.alneria.sdk.directory

class PublicTransportSchedule private constructor(
    val value: Any,
    private val index: Byte,
) {
    constructor(intervalSchedule: PublicTransportIntervalSchedule) : this(intervalSchedule, 0)

    constructor(preciseSchedule: PublicTransportPreciseSchedule) : this(preciseSchedule, 1)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PublicTransportSchedule) return false
        // Both the index and the payload must match, so an interval schedule never equals a
        // precise one.
        return this.index == other.index && this.value == other.value
    }

    val asIntervalSchedule: PublicTransportIntervalSchedule?
        get() = if (index == 0.toByte()) value as PublicTransportIntervalSchedule else null

    val asPreciseSchedule: PublicTransportPreciseSchedule?
        get() = if (index == 1.toByte()) value as PublicTransportPreciseSchedule else null

    override fun hashCode(): Int {
        // Mixes the tag into the hash: index 1 with a payload hashing to 5 gives 36.
        return index * 31 + value.hashCode()
    }

    fun isIntervalSchedule() = index == 0.toByte()

    fun isPreciseSchedule() = index == 1.toByte()

    fun <T> match(intervalSchedule: (PublicTransportIntervalSchedule) -> T, preciseSchedule: (PublicTransportPreciseSchedule) -> T): T {
        // The else branch runs only for an index other than 0 or 1, which neither public
        // constructor produces.
        return when (index) {
            0.toByte() -> intervalSchedule(value as PublicTransportIntervalSchedule)
            1.toByte() -> preciseSchedule(value as PublicTransportPreciseSchedule)
            else -> throw RuntimeException("Invalid variant index")
        }

    }

    override fun toString(): String {
        return "PublicTransportSchedule($value)"
    }

    companion object
}
