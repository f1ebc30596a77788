package ru.alneria.sdk.road_events

/**
 * Added road event result
 */
class AddEventResult private constructor(
    val value: Any?,
    // 0 - the added road event, 1 - an error
    private val index: Byte
) {

    /**
     * Result is the added road event
     */
    constructor(event: RoadEvent) : this(event, 0)

    /**
     * Result is an error describing the request is failed
     */
    constructor(error: AddEventError) : this(error, 1)

    /**
     * Returns true if the result is a successful road event creation
     */
    fun isEvent() = index.toInt() == 0

    /**
     * Returns true if the result is an error
     */
    fun isError() = index.toInt() == 1

    /**
     * The road event if the result is a successful road event creation, null otherwise
     */
    val asEvent: RoadEvent?
        get() = if (index.toInt() == 0) value as RoadEvent? else null

    /**
     * The error if the result is an error, null otherwise
     */
    val asError: AddEventError?
        get() = if (index.toInt() == 1) value as AddEventError? else null

    /**
     * Returns value depending on the result
     *
     * @param event Will be called if the result is a successful road event creation
     * @param error Will be called if the result is an error
     *
     * @return The type corresponding to the function call
     */
    fun <T> match(event: (RoadEvent) -> T, error: (AddEventError) -> T): T = when (index.toInt()) {
        // The constructors pair index 0 only with a RoadEvent and index 1 only with an
        // AddEventError, so these casts hold.
        0 -> event(value as RoadEvent)
        1 -> error(value as AddEventError)
        else -> throw RuntimeException("Invalid variant index")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AddEventResult) {
            return false
        }

        // Both the variant index and the payload must match, so an event and an error never
        // compare equal.
        return index == other.index && value == other.value
    }

    override fun hashCode(): Int {
        // The index is folded into the hash so results with equal payloads but different variants
        // tend to hash differently.
        return index * 31 + (value?.hashCode() ?: 0)
    }

    override fun toString(): String {
        // The variant is not printed, only the payload's own text.
        return "AddEventResult($value)"
    }

    /**
     * Empty companion, kept so extension functions can be attached to the type.
     */
    companion object
}
