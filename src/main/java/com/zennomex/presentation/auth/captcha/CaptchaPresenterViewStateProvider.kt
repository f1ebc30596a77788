package com.zennomex.presentation.auth.captcha

import captchaview.CaptchaViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this class by its name
open class `CaptchaPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new CaptchaViewState that holds the commands issued to the view.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return CaptchaViewState()
    }
}
