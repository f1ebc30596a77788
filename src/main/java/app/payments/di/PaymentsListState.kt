/*
 * Three states of the payments list: loading, empty, or with items.
 */
package app.payments.di

enum class PaymentsListState {
    PAYMENTS_LIST_LOADING,
    PAYMENTS_LIST_EMPTY,
    PAYMENTS_LIST_NOT_EMPTY,
}
