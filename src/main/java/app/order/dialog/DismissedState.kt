/*
 * Field-less order dialog state; as a plain class, its instances compare by identity.
 */
package app.order.dialog

class DismissedState : OrderDialogState()
