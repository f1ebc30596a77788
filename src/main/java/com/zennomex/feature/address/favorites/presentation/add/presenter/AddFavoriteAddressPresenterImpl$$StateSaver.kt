/*
 * Copies the presenter's @State fields into a Bundle and back, so the favorite-address editor
 * keeps its address, metadata, mode flags and pending search token when its state is recreated.
 * The companion's HELPER and BUNDLERS are shared by every instance.
 */
package com.zennomex.feature.address.favorites.presentation.add.presenter

import android.os.Bundle
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.meta.AddressMetaInfo
import java.util.HashMap

public class `AddFavoriteAddressPresenterImpl$$StateSaver`<T : AddFavoriteAddressPresenterImpl> : Injector.Object<T>() {
    public companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(
            "com.zennomex.feature.address.favorites.presentation.add.presenter.AddFavoriteAddressPresenterImpl\$\$StateSaver",
            BUNDLERS
        )
    }

    /**
     * Each key written here is read back under the same string in restore, so a key changed in
     * only one of the two methods loses that field.
     */
    public override fun save(target: T, state: Bundle) {
        HELPER.putBoolean(state, "AddAddressMode", target.addAddressMode)
        HELPER.putParcelable(state, "address", target.address)
        HELPER.putParcelable(state, "addressMetaInfo", target.addressMetaInfo)
        HELPER.putBoolean(state, "CanSelectAddress", target.canSelectAddress)
        HELPER.putParcelable(state, "SearchAddressSourceInfo", target.searchAddressSourceInfo)
    }

    public override fun restore(target: T, state: Bundle) {
        target.addAddressMode = HELPER.getBoolean(state, "AddAddressMode")
        (HELPER.getParcelable(state, "address") as AddressEntity?)?.let { target.address = it }
        (HELPER.getParcelable(state, "addressMetaInfo") as AddressMetaInfo?)?.let { target.addressMetaInfo = it }
        // address and addressMetaInfo above are assigned only when the Bundle holds a non-null
        // value, because lateinit properties cannot take null. searchAddressSourceInfo is nullable
        // and is overwritten even with null.
        target.canSelectAddress = HELPER.getBoolean(state, "CanSelectAddress")
        target.searchAddressSourceInfo = HELPER.getParcelable(state, "SearchAddressSourceInfo") as SearchAddressSourceInfo?
    }
}
