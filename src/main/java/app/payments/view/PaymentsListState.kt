/*
 * The three display states of a payments list: loading, empty, or holding items.
 */
package app.payments.view

enum class PaymentsListState {
    PAYMENTS_LIST_LOADING,
    PAYMENTS_LIST_EMPTY,
    PAYMENTS_LIST_NOT_EMPTY
}
