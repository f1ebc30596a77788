/*
 * Rental time options for a set of tariffs, with a default.
 */
package app.city

class TariffTimeRules(
    val tariffIds: Set<Int>,
    val timeMinutes: List<Int>,
    val defaultMinutes: Int,
    private val isFixedTariffAvailable: Boolean
) {
    /**
     * Lazy, so max runs on first use; it throws NoSuchElementException if timeMinutes is empty.
     */
    private val maxTimeMinutes: Int by lazy { timeMinutes.max() }
    private val minTimeMinutes: Int by lazy { timeMinutes.min() }

    /**
     * Exact match only; values between listed minutes return false.
     */
    fun containsTimeMinutes(rentTimeMinutes: Int): Boolean = timeMinutes.contains(rentTimeMinutes)
}
