package ru.alneria.sdk.road_events

/**
 * Result of an action
 */
enum class ActionResult(val value: Int) {
    /**
     * ActionResult is succuessfull
     */
    OK(0),

    /**
     * Invalid response from server
     */
    NETWORK_ERROR(1);

    /**
     * The value codes differ from AddEventError, where NETWORK_ERROR is 0, not 1.
     */
    companion object
}
