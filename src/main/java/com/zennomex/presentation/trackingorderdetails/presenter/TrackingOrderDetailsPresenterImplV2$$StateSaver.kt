/*
 * Saves the presenter's driver info and formatted price details into a Bundle and reads them back.
 * Both values are Parcelables stored under fixed string keys through one InjectionHelper; restore
 * casts them back to their nullable types, so a missing key leaves the field null.
 */
package com.zennomex.presentation.trackingorderdetails.presenter

import android.os.Bundle
import com.zennomex.domain.entity.DriverInfoEntity
import com.zennomex.domain.entity.bellatro.PriceDetailFormattedEntity
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

open class `TrackingOrderDetailsPresenterImplV2$$StateSaver`<T : TrackingOrderDetailsPresenterImplV2> : Injector.Object<T>() {
    override fun save(target: T, state: Bundle) {
        HELPER.putParcelable(state, "CurrentDriverInfo", target.currentDriverInfo)
        HELPER.putParcelable(state, "BellaTroFormattedEntity", target.priceDetailFormattedEntity)
    }

    override fun restore(target: T, state: Bundle) {
        target.currentDriverInfo = HELPER.getParcelable(state, "CurrentDriverInfo") as DriverInfoEntity?
        target.priceDetailFormattedEntity = HELPER.getParcelable(state, "BellaTroFormattedEntity") as PriceDetailFormattedEntity?
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is built from this class's binary name and the shared, empty bundler map;
         * both save and restore go through it.
         */
        private val HELPER = InjectionHelper("com.zennomex.presentation.trackingorderdetails.presenter.TrackingOrderDetailsPresenterImplV2\$\$StateSaver", BUNDLERS)
    }
}
