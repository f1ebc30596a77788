/*
 * Copies isFirstStart into a Bundle under the key "FirstStart" on save and reads it back on
 * restore, so OnboardingBasePresenter does not rerun onFirstStart after its state is restored.
 * BUNDLERS stays empty because a plain Boolean needs no custom bundler.
 */
package com.zennomex.presentation.onboarding.base.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

/**
 * Saves and restores the presenter's @State fields through the bundle.
 */
class `OnboardingBasePresenter$$StateSaver`<T : OnboardingBasePresenter<*>> : Injector.Object<T>() {
    override fun restore(presenter: T, savedState: Bundle) {
        presenter.isFirstStart = HELPER.getBoolean(savedState, "FirstStart")
    }

    override fun save(presenter: T, toSaveState: Bundle) {
        HELPER.putBoolean(toSaveState, "FirstStart", presenter.isFirstStart)
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.zennomex.presentation.onboarding.base.presenter.OnboardingBasePresenter\$\$StateSaver", BUNDLERS)
    }
}
