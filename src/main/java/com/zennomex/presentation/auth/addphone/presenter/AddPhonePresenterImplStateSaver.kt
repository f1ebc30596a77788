/*
 * Saves and restores the two @State fields of AddPhonePresenterImpl to a Bundle through a shared
 * InjectionHelper. Save and restore must use the same keys, and restore asserts the parcelable is
 * present, so restoring a Bundle that save did not write throws.
 */
package com.zennomex.presentation.auth.addphone.presenter

import android.os.Bundle
import com.zennomex.presentation.auth.CurrentAuthData
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

open class `AddPhonePresenterImpl$$StateSaver`<T : AddPhonePresenterImpl> : Injector.Object<T>() {

    override fun restore(target: T, savedState: Bundle) {
        target.currentAuthData = HELPER.getParcelable<CurrentAuthData>(savedState, "CurrentAuthData")!!
        target.phoneHintProcessed = HELPER.getBoolean(savedState, "PhoneHintProcessed")
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putParcelable(state, "CurrentAuthData", target.currentAuthData)
        HELPER.putBoolean(state, "PhoneHintProcessed", target.phoneHintProcessed)
    }

    companion object {
        private val HELPER: InjectionHelper
            private val BUNDLERS = HashMap<String, Bundler<*>>()

        init {
            // The helper is named after the presenter class plus the $$StateSaver suffix, which
            // matches this class's own name.
            HELPER = InjectionHelper("${AddPhonePresenterImpl::class.java.name}\$\$StateSaver", BUNDLERS)
        }
    }
}
