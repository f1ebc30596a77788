/*
 * Copies two fields of an AddPromoPresenterImpl to and from an Android Bundle through the state
 * library's InjectionHelper, with save and restore sharing the same keys.
 */
package com.zennomex.presentation.coupon.addpromo.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

open class `AddPromoPresenterImpl$$StateSaver`<T : AddPromoPresenterImpl> : Injector.Object<T>() {

    companion object {
        /**
         * Stays empty, because nothing in this class adds a custom bundler.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper(
            "com.zennomex.presentation.coupon.addpromo.presenter.AddPromoPresenterImpl\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun restore(target: T, state: Bundle) {
        // Reads the keys that save writes, so renaming a key in only one method loses that value.
        target.firstScreenStart = HELPER.getBoolean(state, "FirstScreenStart")
        target.promoCodeForSend = HELPER.getString(state, "PromoCodeForSend")
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putBoolean(state, "FirstScreenStart", target.firstScreenStart)
        HELPER.putString(state, "PromoCodeForSend", target.promoCodeForSend)
    }
}
