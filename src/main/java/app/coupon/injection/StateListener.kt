package app.coupon.injection

import couponpresentation.BankCardErrorCode

/**
 * Combines the BankCardErrorCode contract with a plain change notification.
 */
interface StateListener : BankCardErrorCode {
    fun notifyChanged()
}
