package app.settings2

/**
 * Object that can be enabled or disabled and has a priority
 */
interface Prioritized {
    /**
     * Indicates whether this object is enabled
     */
    fun isEnabled(): Boolean

    /**
     * Provides priority of the object
     */
    fun getPriority(): Int
}
