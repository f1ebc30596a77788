/*
 * Writes anotherReasonText into a Bundle under the key "AnotherReasonText" on save and reads it
 * back on restore. This lets typed text survive recreation so that start() can put it back into
 * the field. A null text is saved as null, and BUNDLERS stays empty because a String needs no
 * custom bundler.
 */
package com.zennomex.presentation.ordercanceled.anotherreason.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

/**
 * Saves and restores the presenter's @State fields through the bundle.
 */
class `CanceledAnotherReasonPresenterImpl$$StateSaver`<T : CanceledAnotherReasonPresenterImpl> : Injector.Object<T>() {
    override fun restore(impl: T, savedState: Bundle) {
        impl.anotherReasonText = HELPER.getString(savedState, "AnotherReasonText")
    }

    override fun save(impl: T, toSaveState: Bundle) {
        HELPER.putString(toSaveState, "AnotherReasonText", impl.anotherReasonText)
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.zennomex.presentation.ordercanceled.anotherreason.presenter.CanceledAnotherReasonPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
