/*
 * Declares a binding from PartialPaymentBlockPresenterImpl to PartialPaymentBlockContract, so code
 * that needs the contract gets that implementation.
 */
package com.zennomex.feature.loyaltyprogram.ui.di

import profile.partialpayment.PartialPaymentBlockContract
import profile.partialpayment.PartialPaymentBlockPresenterImpl

internal interface LoyaltyProgramInternalModule {
    fun bindPartialPaymentBlockPresenter(presenter: PartialPaymentBlockPresenterImpl): PartialPaymentBlockContract
}
