/*
 * Copies the presenter's args field into a Bundle under the key "args" and reads it back through
 * an InjectionHelper. The key used by save and restore must stay the same.
 */
package com.zennomex.presentation.fiscalreceipt.receipt.presenter

import android.os.Bundle
import com.zennomex.presentation.entity.FiscalReceiptArgs
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

open class `FiscalReceiptPresenterImpl$$StateSaver`<T : FiscalReceiptPresenterImpl> : Injector.Object<T>() {

    override fun restore(target: T, state: Bundle) {
        // If the stored value is null, the cast to the non-null FiscalReceiptArgs type throws.
        target.args = HELPER.getParcelable(state, "args") as FiscalReceiptArgs
    }

    override fun save(target: T, state: Bundle) {
        // args is lateinit, so saving before initArgs has run throws
        // UninitializedPropertyAccessException.
        HELPER.putParcelable(state, "args", target.args)
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<out Any>>()
        private val HELPER = InjectionHelper("com.zennomex.presentation.fiscalreceipt.receipt.presenter.FiscalReceiptPresenterImpl\$\$StateSaver", `FiscalReceiptPresenterImpl$$StateSaver`.BUNDLERS)
    }
}
