/*
 * Gives the start presenter a fresh PhoneStartViewState, which Moxy uses to hold and replay
 * commands to PhoneStartView.
 */
package com.zennomex.presentation.auth.phonestart

import startview.PhoneStartViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PhoneStartPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PhoneStartViewState()
}
