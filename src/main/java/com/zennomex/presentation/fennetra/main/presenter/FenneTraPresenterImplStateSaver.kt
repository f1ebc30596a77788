/*
 * Saves and restores the presenter's two state fields in a Bundle under the fixed keys
 * FirstOpening and SearchAddressSourceInfo. Save and restore must use the same keys, so renaming
 * either one stops older saved state from being read back.
 */
package com.zennomex.presentation.fennetra.main.presenter

import android.os.Bundle
import com.zennomex.domain.entity.searchaddress.SearchAddressSourceInfo
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

open class `FavoriteAddressesPresenterImpl$$StateSaver`<T : FavoriteAddressesPresenterImpl> : Injector.Object<T>() {
    override fun save(target: T, state: Bundle) {
        HELPER.putBoolean(state, "FirstOpening", target.isFirstOpening)
        HELPER.putParcelable(state, "SearchAddressSourceInfo", target.searchAddressSourceInfo)
    }

    override fun restore(target: T, state: Bundle) {
        target.isFirstOpening = HELPER.getBoolean(state, "FirstOpening")
        // The cast to a nullable type lets a null entry restore as null, which leaves no search
        // pending.
        target.searchAddressSourceInfo = (HELPER.getParcelable(state, "SearchAddressSourceInfo") as SearchAddressSourceInfo?)
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        /**
         * The name string matches the class's binary name, with the dollar signs escaped for
         * Kotlin.
         */
        private val HELPER: InjectionHelper = InjectionHelper("com.zennomex.presentation.fennetra.main.presenter.FavoriteAddressesPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
