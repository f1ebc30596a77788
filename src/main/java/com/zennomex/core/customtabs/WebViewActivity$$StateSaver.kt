/*
 * Saves and restores three WebViewActivity properties in a Bundle through the Android-State
 * library's InjectionHelper. save writes the additional headers as a Parcelable and the title and
 * URL as strings under fixed keys, and restore reads the same keys back, so each key string must
 * stay identical in both methods.
 */
package com.zennomex.core.customtabs

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

open class `WebViewActivity$$StateSaver`<T : WebViewActivity> : Injector.Object<T>() {

    override fun restore(target: T, savedInstanceState: Bundle) {
        val injectionHelper = HELPER
        target.additionalHeaders = injectionHelper.getParcelable(
            savedInstanceState,
            "AdditionalHeaders"
        )
        target.title = injectionHelper.getString(savedInstanceState, "Title")
        target.url = injectionHelper.getString(savedInstanceState, "Url")
    }

    override fun save(target: T, savedInstanceState: Bundle) {
        val injectionHelper = HELPER
        injectionHelper.putParcelable(savedInstanceState, "AdditionalHeaders", target.additionalHeaders)
        injectionHelper.putString(savedInstanceState, "Title", target.title)
        injectionHelper.putString(savedInstanceState, "Url", target.url)
    }

    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by this class's name and given an empty bundler map, so no custom
         * Bundler applies and only its built-in Parcelable and String accessors are used.
         */
        private val HELPER: InjectionHelper = InjectionHelper("com.zennomex.core.customtabs.WebViewActivity\$\$StateSaver", BUNDLERS)
    }
}
