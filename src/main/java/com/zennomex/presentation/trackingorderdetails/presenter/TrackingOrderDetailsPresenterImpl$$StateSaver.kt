/*
 * Saves the presenter's current driver entity into a Bundle under the key "CurrentDriverInfo" and
 * reads it back on restore, through the presenter's public getter and setter. Both directions must
 * use the same key for the value to carry over.
 */
package com.zennomex.presentation.trackingorderdetails.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import tgf.core.drivers.domain.entity.DriverEntity
import java.util.HashMap

class `TrackingOrderDetailsPresenterImpl$$StateSaver`<T : TrackingOrderDetailsPresenterImpl>
  : Injector.Object<T>() {
  override fun restore(target: T, state: Bundle) {
    target.setCurrentDriverInfo(HELPER.getParcelable(state, "CurrentDriverInfo") as DriverEntity?)
  }

  override fun save(target: T, state: Bundle) {
    HELPER.putParcelable(state, "CurrentDriverInfo", target.getCurrentDriverInfo())
  }

  companion object {
    /**
     * No custom bundlers are registered, so the helper is built with an empty map.
     */
    private val BUNDLERS = HashMap<String, Bundler<*>>()
    private val HELPER = InjectionHelper(
      "com.zennomex.presentation.trackingorderdetails.presenter.TrackingOrderDetailsPresenterImpl\$\$StateSaver",
      BUNDLERS
    )
  }
}
