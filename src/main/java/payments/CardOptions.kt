/*
 * Checks whether bit 11 (mask 2048) is set; countTrailingZeroBits recovers 11 from the mask.
 */
package payments

object CardOptions {
    private const val DISCOUNT_CARD_FLAG = 1L shl 11

    private fun isBitSet(options: Long, bit: Int): Boolean = (options and (1L shl bit)) != 0L

    fun isCardFlagEnabled(cardOptions: Long): Boolean = isBitSet(cardOptions, DISCOUNT_CARD_FLAG.countTrailingZeroBits())
}
