/*
 * Copies PhonePresenterImpl's three @State fields into a Bundle and back through InjectionHelper
 * under fixed keys, which must match between save and restore.
 */
package com.zennomex.presentation.auth.phone.presenter

import android.os.Bundle
import com.zennomex.domain.entity.sberbank.SberbankAuthConfigsWithPkce
import com.zennomex.presentation.auth.CurrentAuthData
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

class `PhonePresenterImpl$$StateSaver`<T : PhonePresenterImpl> : Injector.Object<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(PhonePresenterImpl::class.java.name + "$\$StateSaver", BUNDLERS)
    }

    override fun save(phonePresenterImpl: T, bundle: Bundle) {
        HELPER.putParcelable(bundle, "CurrentAuthData", phonePresenterImpl.currentAuthData)
        HELPER.putBoolean(bundle, "PhoneHintProcessed", phonePresenterImpl.phoneHintProcessed)
        HELPER.putParcelable(bundle, "SberbankAuthConfigsWithPkce", phonePresenterImpl.sberbankAuthConfigsWithPkce)
    }

    /**
     * Expects a bundle written by save: a missing CurrentAuthData entry makes the non-null cast
     * throw, while the configs entry may be null and the boolean is read through
     * InjectionHelper.getBoolean.
     */
    override fun restore(phonePresenterImpl: T, bundle: Bundle) {
        phonePresenterImpl.currentAuthData = HELPER.getParcelable(bundle, "CurrentAuthData") as CurrentAuthData
        phonePresenterImpl.phoneHintProcessed = HELPER.getBoolean(bundle, "PhoneHintProcessed")
        phonePresenterImpl.sberbankAuthConfigsWithPkce = HELPER.getParcelable(bundle, "SberbankAuthConfigsWithPkce") as SberbankAuthConfigsWithPkce?
    }
}
