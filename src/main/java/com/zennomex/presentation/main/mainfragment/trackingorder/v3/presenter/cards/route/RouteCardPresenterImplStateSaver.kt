/*
 * Saves and restores the presenter's three @State fields in a Bundle under fixed keys, using the
 * state library's InjectionHelper. The two source infos are stored as Parcelables and the screen
 * state as a Serializable. restore writes them back into the presenter, so picker results can
 * still match the request that was open before recreation.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.cards.route

import android.os.Bundle
import app.main.MainScreenState
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

class `RouteCardPresenterImpl$$StateSaver`<T : RouteCardPresenterImpl> : Injector.Object<T>() {
    public override fun restore(guy: T, state: Bundle) {
        guy.addressPickerEndChangeSourceInfo = HELPER.getParcelable(state, "AddressPickerEndChangeSourceInfo")
        guy.addressPickerStartChangeSourceInfo = HELPER.getParcelable(state, "AddressPickerStartChangeSourceInfo")
        guy.mainScreenState = HELPER.getSerializable(state, "MainScreenState") as MainScreenState?
    }

    public override fun save(guy: T, state: Bundle) {
        HELPER.putParcelable(state, "AddressPickerEndChangeSourceInfo", guy.addressPickerEndChangeSourceInfo)
        HELPER.putParcelable(state, "AddressPickerStartChangeSourceInfo", guy.addressPickerStartChangeSourceInfo)
        HELPER.putSerializable(state, "MainScreenState", guy.mainScreenState)
    }

    companion object {
        /**
         * No custom bundlers are registered here; the map stays empty.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.cards.route.RouteCardPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
