/*
 * Copies the presenter's first-start flag into a Bundle under the key FirstStart and reads it
 * back, following the Android State library's Injector contract, so save and restore must keep the
 * same key.
 */
package com.zennomex.presentation.onboarding.clientgift.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

open class `GiftOnboardingPresenterImpl$$StateSaver`<T : GiftOnboardingPresenterImpl> : Injector.Object<T>() {

    override fun save(impl: T, state: Bundle) {
        HELPER.putBoolean(state, "FirstStart", impl.isFirstStart)
    }

    override fun restore(impl: T, state: Bundle) {
        impl.isFirstStart = HELPER.getBoolean(state, "FirstStart")
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is keyed by this saver's class name and has an empty bundler map, since the
         * only field is a plain Boolean.
         */
        private val HELPER = InjectionHelper("com.zennomex.presentation.onboarding.clientgift.presenter.GiftOnboardingPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
