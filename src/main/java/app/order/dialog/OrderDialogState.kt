/*
 * Sealed root of the order dialog states, so when expressions over them can be exhaustive.
 */
package app.order.dialog

sealed class OrderDialogState
