/*
 * Field-less order dialog state, set apart from DismissedState only by its type.
 */
package app.order.dialog

class SilentState : OrderDialogState()
