/*
 * Saves the four @State fields of AddCardPresenterImpl into a Bundle and restores them through
 * InjectionHelper. Each field maps to a fixed string key, with the boolean stored under
 * "CardAddedSuccessfully".
 */
package com.zennomex.feature.payments.presentation.addcard.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

class `AddCardPresenterImpl$$StateSaver`<T : AddCardPresenterImpl> : Injector.Object<T>() {

    companion object {
        /**
         * No custom bundlers are registered, so the helper works with an empty map.
         */
        private val BUNDLERS: MutableMap<String, Bundler<*>> =
            HashMap()
        private val HELPER: InjectionHelper =
            InjectionHelper(
                "com.zennomex.feature.payments.presentation.addcard.presenter.AddCardPresenterImpl\$\$StateSaver",
                BUNDLERS
            )
    }

    /**
     * Reads the same four keys that save writes; renaming a key in one method requires the same
     * change in the other.
     */
    override fun restore(target: T, state: Bundle) {
        val helper = HELPER
        target.addCardFormUrl = helper.getString(state, "AddCardFormUrl")
        target.cardName = helper.getString(state, "CardName")
        target.isCardAddedSuccessfully = helper.getBoolean(state, "CardAddedSuccessfully")
        target.startLoadingTime = helper.getLong(state, "StartLoadingTime")
    }

    override fun save(target: T, state: Bundle) {
        val helper = HELPER
        helper.putString(state, "AddCardFormUrl", target.addCardFormUrl)
        helper.putString(state, "CardName", target.cardName)
        helper.putBoolean(state, "CardAddedSuccessfully", target.isCardAddedSuccessfully)
        helper.putLong(state, "StartLoadingTime", target.startLoadingTime)
    }
}
