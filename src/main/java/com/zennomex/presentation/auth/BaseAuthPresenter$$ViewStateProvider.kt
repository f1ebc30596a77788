/*
 * Hands Moxy a new AuthViewState on each getViewState call.
 */
package com.zennomex.presentation.auth

import authview.AuthViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `BaseAuthPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return AuthViewState()
    }
}
