/*
 * Kinds of cashback, two of them annotated to suppress unused warnings.
 */
package loyaltyprogram

enum class CashbackType {
    @Suppress("unused")
    CASHBACK,
    GAZPROM_CASHBACK,
    @Suppress("unused")
    UNKNOWN
}
