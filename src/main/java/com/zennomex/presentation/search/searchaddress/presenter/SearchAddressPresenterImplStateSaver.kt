/*
 * Copies two presenter properties, the parcelable source info and the search text, into an Android
 * Bundle and back through the Evernote state library's injector. save and restore must use the
 * same fixed keys, or a restored value will not match the saved one.
 */
package com.zennomex.presentation.search.searchaddress.presenter

import android.os.Bundle
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

internal open class `SearchAddressPresenterImpl$$StateSaver`<T : SearchAddressPresenterImpl> : Injector.Object<T>() {
	override fun restore(impl: T, bundle: Bundle) {
		impl.mapAddressPickerSourceInfo =
			Companion.HELPER.getParcelable(
				bundle, "MapAddressPickerSourceInfo"
			) as SearchAddressSourceInfo?
		impl.searchText =
			Companion.HELPER.getString(bundle, "SearchText")
	}

	override fun save(impl: T, bundle: Bundle) {
		Companion.HELPER.putParcelable(
			bundle,
			"MapAddressPickerSourceInfo", impl.mapAddressPickerSourceInfo
		)
		Companion.HELPER.putString(
			bundle, "SearchText",
			impl.searchText
		)
	}

	companion object {
		/**
		 * The map stays empty here, so neither field has a custom Bundler.
		 */
		private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap<String, Bundler<*>>()
		/**
		 * The helper is built with this saver's own binary class name.
		 */
		private val HELPER: InjectionHelper = InjectionHelper(
			"com.zennomex.presentation.search.searchaddress.presenter.SearchAddressPresenterImpl\$\$StateSaver",
			BUNDLERS
		)
	}
}
