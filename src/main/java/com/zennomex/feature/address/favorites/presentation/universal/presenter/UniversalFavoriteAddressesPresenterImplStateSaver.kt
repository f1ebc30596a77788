/*
 * Copies the presenter's two @State fields into a Bundle and back, under fixed string keys,
 * through an InjectionHelper built from the class name and an empty bundler map. restore must read
 * the same keys that save writes; a missing tag key restores as null, which means no pending
 * search.
 */
package com.zennomex.feature.address.favorites.presentation.universal.presenter

import android.os.Bundle
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

@Suppress("unchecked_cast")
open class `UniversalFavoriteAddressesPresenterImpl$$StateSaver`<T : UniversalFavoriteAddressesPresenterImpl> : Injector.Object<T>() {

    override fun restore(impl: T, bundle: Bundle) {
        impl.isFirstOpening = HELPER.getBoolean(bundle, "FirstOpening")
        impl.searchAddressSourceInfo = HELPER.getParcelable(bundle, "SearchAddressSourceInfo") as SearchAddressSourceInfo?
    }

    override fun save(impl: T, bundle: Bundle) {
        HELPER.putBoolean(bundle, "FirstOpening", impl.isFirstOpening)
        HELPER.putParcelable(bundle, "SearchAddressSourceInfo", impl.searchAddressSourceInfo)
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.zennomex.feature.address.favorites.presentation.universal.presenter.UniversalFavoriteAddressesPresenterImpl" + "\$\$StateSaver", BUNDLERS)
    }
}
