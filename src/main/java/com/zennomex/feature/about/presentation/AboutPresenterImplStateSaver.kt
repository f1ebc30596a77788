/*
 * Copies AboutPresenterImpl's lastAppVersion into and out of an Android Bundle under the key
 * "LastAppVersion". save writes the field, restore reads it back, and both share one static
 * InjectionHelper.
 */
package com.zennomex.feature.about.presentation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

internal open class `AboutPresenterImpl$$StateSaver`<T : AboutPresenterImpl> : Injector.Object<T>() {
    override fun restore(aboutPresenterImpl: T, bundle: Bundle) {
        // The key must match the one save writes, or the restored value will not be the saved one.
        aboutPresenterImpl.lastAppVersion = HELPER.getString(bundle, "LastAppVersion")
    }

    override fun save(aboutPresenterImpl: T, bundle: Bundle) {
        HELPER.putString(bundle, "LastAppVersion", aboutPresenterImpl.lastAppVersion)
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        /**
         * The bundler map stays empty because the only saved field is a String.
         */
        private val HELPER: InjectionHelper = InjectionHelper("com.zennomex.feature.about.presentation.AboutPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
