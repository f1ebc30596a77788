package app.core.resources

/**
 * Lets time reads be substituted behind one interface.
 */
interface TimeProvider {

    /**
     * Current time in milliseconds
     */
    fun currentTimeMillis(): Long
}
