package ru.alneria.sdk.road_events

/**
 * Added road event error
 */
enum class AddEventError(val value: Int) {
    /**
     * Invalid response
     */
    NETWORK_ERROR(0),

    /**
     * Add event is not supported in region
     */
    TERRITORY_NOT_SUPPORTED(1),

    /**
     * Current user location is not known
     */
    UNKNOWN_USER_LOCATION(2),

    /**
     * Current user location is too far away from event
     */
    USER_LOCATION_TOO_FAR_FROM_EVENT(3),

    /**
     * User is not authorised
     */
    NOT_AUTHORIZED(4),

    /**
     * Consent for personal data collection was not given
     */
    NO_PERSONAL_DATA_COLLECTION_CONSENT(5),

    /**
     * User blocked for adding new road events
     */
    USER_BLOCKED(6),

    /**
     * Too many requests
     */
    TOO_MANY_REQUESTS(7);

    /**
     * Each value is a fixed integer code; reordering entries does not change the codes, but
     * changing a number does.
     */
    companion object
}
