/*
 * Sealed base for money values holding an integer amount, extended by the percent-carrying amount
 * types.
 */
package city.config

sealed class MoneyAmount(val amount: Int)
