/*
 * Declares a listener that extends BankCardErrorCode with a change notification.
 */
package app.coupon.injection

import presentation.coupon.DiscountView as BankCardErrorCode

interface StateListener : BankCardErrorCode {
    fun notifyChanged()
}
