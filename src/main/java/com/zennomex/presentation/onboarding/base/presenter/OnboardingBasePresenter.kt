/*
 * Base for onboarding presenters: start() runs the subclass's onFirstStart hook only on the first
 * call, then shows the onboarding with the stored args on every call. isFirstStart is a @State
 * field, so the run-once rule holds across state restore. initArgs must be called before start,
 * because onboardingArgs is lateinit.
 */
package com.zennomex.presentation.onboarding.base.presenter

import app.core.mvp.BasePresenter
import app.core.mvp.Presenter
import app.onboarding.OnboardingView
import com.zennomex.presentation.onboarding.OnboardingArgs
import com.evernote.android.state.State

abstract class OnboardingBasePresenter<T : OnboardingView> : BasePresenter<T>(), Presenter<T> {

    @State
    var isFirstStart = true

    lateinit var onboardingArgs: OnboardingArgs

    open fun start() {
        if (isFirstStart) {
            onFirstStart()
            isFirstStart = false
        }
        presenterView?.showOnboarding(onboardingArgs)
    }

    open fun initArgs(args: OnboardingArgs) {
        onboardingArgs = args
    }

    open fun closeView() {
        presenterView?.finish()
    }

    open fun onSkipClicked() {
        presenterView?.finish()
    }

    open fun onCancelClicked() {
        presenterView?.finish()
    }

    open fun closeOnError() {
        presenterView?.finish()
    }

    abstract fun onFirstStart()
}
