/*
 * Sealed base for the reasons a promo code can be disabled.
 */
package app.promocode

sealed class DisableReason
