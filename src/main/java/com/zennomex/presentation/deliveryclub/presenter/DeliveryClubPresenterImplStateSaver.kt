/*
 * Writes the presenter's failedToLoad flag into a Bundle under the key "FailedToLoad" and reads it
 * back on restore, so both methods must use the same key. Both assert with !! that the presenter
 * is non-null.
 */
package com.zennomex.presentation.deliveryclub.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

// Saves and restores the presenter's @State fields.
open class `DeliveryClubPresenterImpl$$StateSaver`<T : DeliveryClubPresenterImpl?> : Injector.Object<T>() {
    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>?> = HashMap()
        /**
         * The helper gets this class's full name and a bundler map that is never filled, since
         * only a primitive boolean is stored.
         */
        private val HELPER: InjectionHelper = InjectionHelper("com.zennomex.presentation.deliveryclub.presenter.DeliveryClubPresenterImpl\$\$StateSaver", BUNDLERS)
    }

    override fun save(`object`: T, outState: Bundle) {
        HELPER.putBoolean(outState, "FailedToLoad", `object`!!.failedToLoad)
    }

    override fun restore(`object`: T, savedState: Bundle) {
        `object`!!.failedToLoad = HELPER.getBoolean(savedState, "FailedToLoad")
    }
}
