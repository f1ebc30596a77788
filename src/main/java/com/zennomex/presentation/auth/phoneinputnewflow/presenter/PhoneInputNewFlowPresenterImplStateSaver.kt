/*
 * Copies the three @State fields of PhoneInputNewFlowPresenterImpl into a Bundle and back under
 * fixed string keys, using InjectionHelper with an empty bundler map. save and restore must use
 * the same keys. restore overwrites every field, so currentAuthData, the hint flag and the PKCE
 * configs all take whatever the Bundle holds.
 */
package com.zennomex.presentation.auth.phoneinputnewflow.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

open class `PhoneInputNewFlowPresenterImpl$$StateSaver`<T : PhoneInputNewFlowPresenterImpl> : Injector.Object<T>() {

    override fun save(target: T, state: Bundle) {
        HELPER.putParcelable(state, "CurrentAuthData", target.currentAuthData)
        HELPER.putBoolean(state, "PhoneHintProcessed", target.phoneHintProcessed)
        HELPER.putParcelable(state, "SberbankAuthConfigsWithPkce", target.sberbankAuthConfigsWithPkce)
    }

    /**
     * The restored flag is what keeps bindView from requesting the phone hint again after
     * recreation.
     */
    override fun restore(target: T, state: Bundle) {
        target.currentAuthData = HELPER.getParcelable(state, "CurrentAuthData")
        target.phoneHintProcessed = HELPER.getBoolean(state, "PhoneHintProcessed")
        target.sberbankAuthConfigsWithPkce = HELPER.getParcelable(state, "SberbankAuthConfigsWithPkce")
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.zennomex.presentation.auth.phoneinputnewflow.presenter.PhoneInputNewFlowPresenterImpl\$\$StateSaver",
            BUNDLERS
        )
    }
}
