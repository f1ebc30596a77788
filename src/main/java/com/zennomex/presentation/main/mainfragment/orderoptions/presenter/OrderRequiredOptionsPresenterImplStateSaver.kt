/*
 * Saves the presenter's two @State fields into a Bundle and reads them back. save and restore must
 * use the same keys, "FirstData" and "NewSelectedOptionsIds".
 */
package com.zennomex.presentation.main.mainfragment.orderoptions.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

open class `OrderRequiredOptionsPresenterImpl$$StateSaver`<T : OrderRequiredOptionsPresenterImpl> : Injector.Object<T>() {

  override fun save(target: T, state: Bundle) {
    HELPER.putBoolean(state, "FirstData", target.isFirstData)
    HELPER.putSerializable(state, "NewSelectedOptionsIds", target.newSelectedOptionsIds)
  }

  open override fun restore(target: T, savedState: Bundle) {
    target.isFirstData = HELPER.getBoolean(savedState, "FirstData")
    // The cast expects the Bundle entry to be the HashSet<Int> written by save.
    target.newSelectedOptionsIds = HELPER.getSerializable(savedState, "NewSelectedOptionsIds") as HashSet<Int>
  }

  companion object {
    private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap<String, Bundler<*>>()
    /**
     * The helper gets the presenter's saver class name and an empty bundler map, so no custom
     * bundlers are registered.
     */
    private val HELPER: InjectionHelper = InjectionHelper(
        "com.zennomex.presentation.main.mainfragment.orderoptions.presenter.OrderRequiredOptionsPresenterImpl\$\$StateSaver",
        BUNDLERS)
  }
}
