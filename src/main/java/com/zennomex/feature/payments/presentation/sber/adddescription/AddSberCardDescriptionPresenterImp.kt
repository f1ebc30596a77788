/*
 * Presenter for an add-card description screen. The primary action opens the add-card screen and
 * then closes this one, while the secondary action and the back press only close it.
 */
package com.zennomex.feature.payments.presentation.sber.adddescription

import payments.addcard.AddCardPresenter
import payments.addcard.AddCardView
import payment.analytics.AddCardAnalytics
import com.evernote.android.state.State
import app.core.mvp.BasePresenter

internal class AddSberCardDescriptionPresenterImp(
    private val analytics: AddCardAnalytics,
) : BasePresenter<AddCardView>(), AddCardPresenter {

    @State
    var viewStartedFirstTime = true

    override fun onPrimaryAction() {
        presenterView?.openAddCardScreen()
        presenterView?.close()
    }

    override fun onSecondaryAction() {
        presenterView?.close()
    }

    override fun onBackPressed() {
        presenterView?.close()
    }

    override fun start() {
        if (viewStartedFirstTime) {
            viewStartedFirstTime = false
        }
    }
}
