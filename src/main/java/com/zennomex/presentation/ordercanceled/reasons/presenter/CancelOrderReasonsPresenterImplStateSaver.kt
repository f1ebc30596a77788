/*
 * Saves cancelOrderReasonsList into a Bundle and restores it for the android-state injector. Both
 * save and restore use one fixed key, so a recreated presenter gets back the list it had.
 */
package com.zennomex.presentation.ordercanceled.reasons.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

internal class `CancelOrderReasonsPresenterImpl$$StateSaver`<T : CancelOrderReasonsPresenterImpl> : Injector.Object<T>() {

    override fun restore(target: T, source: Bundle?) {
        target.cancelOrderReasonsList = HELPER.getParcelableArrayList(source, "CallaLorList")
    }

    override fun save(target: T, destination: Bundle) {
        // This key must match the one restore reads, or the saved list is not found after
        // recreation.
        HELPER.putParcelableArrayList(destination, "CallaLorList", target.cancelOrderReasonsList)
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.zennomex.presentation.ordercanceled.reasons.presenter.CancelOrderReasonsPresenterImpl\$\$StateSaver",
            BUNDLERS
        )
    }
}
