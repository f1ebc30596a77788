/*
 * Copies the presenter's @State properties into a Bundle and back. The edited field goes in as a
 * Serializable under "field", and the text goes in as a String under "Value". The keys in save and
 * restore must match exactly, including case, or restore reads nothing back.
 */
package com.zennomex.presentation.valtavan.presenter

import android.os.Bundle
import com.zennomex.entity.ModifiableField
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

// The state library finds this class by the presenter's name plus "$$StateSaver"
class `ChangeUserFieldPresenterImpl$$StateSaver`<T : ChangeUserFieldPresenterImpl> : Injector.Object<T>() {
    override fun save(instance: T, bundle: Bundle) {
        HELPER.putSerializable(bundle, "field", instance.field)
        HELPER.putString(bundle, "Value", instance.value)
    }

    override fun restore(instance: T, bundle: Bundle) {
        instance.field = HELPER.getSerializable(bundle, "field") as com.zennomex.entity.ModifiableField
        instance.value = HELPER.getString(bundle, "Value")
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is built with an empty bundler map, so only its built-in put and get methods
         * handle the values.
         */
        private val HELPER =
            InjectionHelper("com.zennomex.presentation.valtavan.presenter.ChangeUserFieldPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
