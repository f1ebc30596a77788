/*
 * Defines the view state for the payments step of order preparation and the state that the screen
 * starts with. The collaborators it takes at construction are kept as private properties. Only
 * createState is defined here; everything else comes from BaseViewModel.
 */
package com.zennomex.presentation.main.mainfragment.preperingorderpayments.v2.viewmodel

import app.core.resources.ResourceProvider
import com.zennomex.core.ui.mvvm.BaseViewModel
import app.inappnotification.factory.AppNotificationFactory
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.order.payments.PaymentsViewState
import tgf.feature.inappnotification.AppNotificationController
import app.payment.interactor.PaymentsInteractor

/**
 * The ViewModel gets a preparing-order presenter, the payments and order sources, in-app
 * notification tools and a resource provider.
 */
class PreparingOrderPaymentsV2ViewModel(
        private val preparingOrderInteractor: PreparingOrderPresenter,
        private val paymentsInteractor: PaymentsInteractor,
        private val orderInteractor: OrderRepository,
        private val appNotificationController: AppNotificationController,
        private val appNotificationBuilder: AppNotificationFactory,
        private val resourceUtils: ResourceProvider

) : BaseViewModel<PaymentsViewState>() {

    /**
     * The starting state has an empty payment item list and no price.
     */
    override fun createState(): PaymentsViewState {
        return PaymentsViewState(
                payments = listOf(),
                price = null
        )
    }
}
