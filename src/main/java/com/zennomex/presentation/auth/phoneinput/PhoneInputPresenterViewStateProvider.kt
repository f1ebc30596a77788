/*
 * Gives the input presenter a fresh PhoneInputViewState, which Moxy uses to hold and replay
 * commands to PhoneInputView.
 */
package com.zennomex.presentation.auth.phoneinput

import inputview.PhoneInputViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PhoneInputPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PhoneInputViewState()
}
