/*
 * Copies the presenter's search text into a Bundle and back, so it survives Android state saving
 * through the Android-State library's injector.
 */
package com.zennomex.presentation.search.searchaddress.searchlist.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

internal class `SearchListPresenterImpl$$StateSaver`<T : SearchListPresenterImpl> : Injector.Object<T>() {

    public override fun save(target : T, state: Bundle) {
        HELPER.putString(state, "SearchText", target.getSearchText())
    }

    public override fun restore(target : T, state: Bundle) {
        // Reads the same "SearchText" key that save writes, so the two keys must stay identical.
        target.setSearchText(HELPER.getString(state, "SearchText"))
    }

    companion object {

        /**
         * Left empty, so no custom bundlers are registered here.
         */
        private val BUNDLERS = HashMap<String,Bundler<*>>()

        private val HELPER = InjectionHelper("com.zennomex.presentation.search.searchaddress.searchlist.presenter.SearchListPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
