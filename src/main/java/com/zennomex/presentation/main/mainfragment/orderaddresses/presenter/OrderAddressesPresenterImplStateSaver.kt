/*
 * Saves and restores OrderAddressesPresenterImpl.searchAddressSourceInfo through a Bundle under
 * one key. This lets a recreated presenter still match the picker result of the search it opened.
 */
package com.zennomex.presentation.main.mainfragment.orderaddresses.presenter

import android.os.Bundle
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

class `OrderAddressesPresenterImpl$$StateSaver`<T : OrderAddressesPresenterImpl> : Injector.Object<T>() {
  override fun restore(impl: T, bundle: Bundle) {
    impl.searchAddressSourceInfo = HELPER.getParcelable<SearchAddressSourceInfo>(bundle, "SearchAddressSourceInfo")
  }

  override fun save(impl: T, bundle: Bundle) {
    // Save and restore must use the same key string, or the value is lost.
    HELPER.putParcelable(bundle, "SearchAddressSourceInfo", impl.searchAddressSourceInfo)
  }

  companion object {
    private val BUNDLERS = HashMap<String, Bundler<*>>()
    private val HELPER = InjectionHelper("com.zennomex.presentation.main.mainfragment.orderaddresses.presenter.OrderAddressesPresenterImpl\$\$StateSaver", BUNDLERS)
  }
}
