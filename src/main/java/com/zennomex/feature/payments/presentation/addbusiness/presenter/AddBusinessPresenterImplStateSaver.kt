/*
 * Copies the presenter's two @State fields into a Bundle and back, under fixed keys, so the card
 * name and success flag survive recreation. save and restore must use the same key for each field.
 */
package com.zennomex.feature.payments.presentation.addbusiness.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

open class `AddBusinessPresenterImpl$$StateSaver`<T : AddBusinessPresenterImpl> : Injector.Object<T>() {

    override fun restore(target: T, state: Bundle) {
        target.cardName = HELPER.getString(state, "CardName")
        target.isCardAddedSuccessfully = HELPER.getBoolean(state, "CardAddedSuccessfully")
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putString(state, "CardName", target.cardName)
        HELPER.putBoolean(state, "CardAddedSuccessfully", target.isCardAddedSuccessfully)
    }

    companion object {
        /**
         * Holds no custom bundlers, since String and Boolean are read and written through the
         * helper's own methods.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.zennomex.feature.payments.presentation.addbusiness.presenter.AddBusinessPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
