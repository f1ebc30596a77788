/*
 * Payment method kinds, with UNKNOWN first at ordinal zero.
 */
package app.order.error

enum class PaymentMethodType {
    UNKNOWN,
    BUSINESS_CARD,
    DISCOUNT_CARD,
    BANK_CARD,
    ACCOUNT,
}
