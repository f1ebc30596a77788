/*
 * Sealed base for money amounts; its subclasses carry an integer amount.
 */
package app.city

sealed class Amount(val amount: Int)
