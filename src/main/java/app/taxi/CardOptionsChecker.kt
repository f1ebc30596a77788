/*
 * Reads single flags from a card-options bitmask.
 */
package app.taxi

internal object CardOptionsChecker {

    private fun isBitSet(options: Long, bitPosition: Int): Boolean {
        // Bit 11 is mask 2048, so options 2049 gives true.
        return options and (1L shl bitPosition) != 0L
    }

    // проверяет 11-й бит опций карты
    fun isCardOptionSet(cardOptions: Long): Boolean {
        return isBitSet(cardOptions, 11)
    }
}
