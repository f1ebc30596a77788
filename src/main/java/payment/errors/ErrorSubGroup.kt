/*
 * Groups that findErrorType can prefer when one server key matches several error codes.
 */
package payment.errors

enum class ErrorSubGroup {
    UNKNOWN,
    BUSINESS_CARD,
    DISCOUNT_CARD,
    BANK_CARD,
    ACCOUNT,
}
