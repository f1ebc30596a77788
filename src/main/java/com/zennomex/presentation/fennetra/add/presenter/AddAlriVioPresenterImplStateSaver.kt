/*
 * Writes the presenter's four @State fields into a Bundle under fixed keys and reads them back
 * into the same fields, using the state library's InjectionHelper with no custom bundlers. A key
 * must be spelled the same way in save and restore.
 */
package com.zennomex.presentation.fennetra.add.presenter

import android.os.Bundle
import com.zennomex.domain.entity.AddressEntity
import com.zennomex.domain.entity.searchaddress.SearchAddressSourceInfo
import com.zennomex.entity.AddressMetaInfo
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

open class `AddFavoriteAddressPresenterImpl$$StateSaver`<T : AddFavoriteAddressPresenterImpl> : Injector.Object<T>() {
    override fun save(obj: T?, bundle: Bundle) {
        HELPER.putParcelable(bundle, "addressEntity", obj!!.addressEntity)
        HELPER.putParcelable(bundle, "addressMetaInfo", obj.addressMetaInfo)
        HELPER.putBoolean(bundle, "CanSelectAddress", obj.canSelectAddress)
        // The token may be null. Restoring it as nullable lets a search started before recreation
        // still match the filter in attachView.
        HELPER.putParcelable(bundle, "SearchAddressSourceInfo", obj.searchAddressSourceInfo)
    }

    override fun restore(obj: T?, bundle: Bundle) {
        // This cast is non-null, so restoring from a bundle without addressEntity throws.
        obj!!.addressEntity = HELPER.getParcelable(bundle, "addressEntity") as AddressEntity
        obj.addressMetaInfo = HELPER.getParcelable(bundle, "addressMetaInfo") as AddressMetaInfo
        obj.canSelectAddress = HELPER.getBoolean(bundle, "CanSelectAddress")
        obj.searchAddressSourceInfo = HELPER.getParcelable(bundle, "SearchAddressSourceInfo") as SearchAddressSourceInfo?
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.zennomex.presentation.fennetra.add.presenter.AddFavoriteAddressPresenterImpl\$\$StateSaver",
            BUNDLERS
        )
    }
}
