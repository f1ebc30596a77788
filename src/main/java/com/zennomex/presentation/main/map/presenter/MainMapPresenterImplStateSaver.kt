/*
 * Writes six fields of a MainMapPresenterImpl into an Android Bundle and writes them back later,
 * so the presenter's click counters, flags and map model survive recreation. save and restore go
 * through one shared InjectionHelper and use the same string keys, so both methods must change
 * together.
 */
package com.zennomex.presentation.main.map.presenter

import android.os.Bundle
import com.zennomex.presentation.main.map.MapModel
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

class `MainMapPresenterImpl$$StateSaver`<T : MainMapPresenterImpl> : Injector.Object<T>() {

    override fun save(`object`: T, bundle: Bundle) {
        HELPER.putSerializable(bundle, "FollowMeClicksCounter", `object`.followMeClicksCounter)
        HELPER.putBoolean(bundle, "NearestDriversProcessedOnce", `object`.isNearestDriversProcessedOnce)
        HELPER.putBoolean(bundle, "LocationPermissionDialogShown", `object`.locationPermissionDialogShown)
        HELPER.putParcelable(bundle, "MapModel", `object`.mapModel)
        HELPER.putSerializable(bundle, "OrdersWithAutoCollapsedFollowMeButtons", `object`.ordersWithAutoCollapsedFollowMeButtons)
        HELPER.putBoolean(bundle, "SkipCurrentPlaceIdentifying", `object`.skipCurrentPlaceIdentifying)
    }

    override fun restore(`object`: T, bundle: Bundle) {
        // The map comes back as a plain Serializable and is cast to HashMap<String, Int>, so the
        // saved field must keep that concrete type.
        `object`.followMeClicksCounter = HELPER.getSerializable(bundle, "FollowMeClicksCounter") as HashMap<String, Int>
        `object`.isNearestDriversProcessedOnce = HELPER.getBoolean(bundle, "NearestDriversProcessedOnce")
        `object`.locationPermissionDialogShown = HELPER.getBoolean(bundle, "LocationPermissionDialogShown")
        `object`.mapModel = HELPER.getParcelable(bundle, "MapModel") as MapModel
        // The same applies here, because the cast expects a HashSet<String>.
        `object`.ordersWithAutoCollapsedFollowMeButtons = HELPER.getSerializable(bundle, "OrdersWithAutoCollapsedFollowMeButtons") as HashSet<String>
        `object`.skipCurrentPlaceIdentifying = HELPER.getBoolean(bundle, "SkipCurrentPlaceIdentifying")
    }

    companion object {

        /**
         * This map stays empty, so no custom Bundler is registered for any key.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.zennomex.presentation.main.map.presenter.MainMapPresenterImpl\$\$StateSaver",
            BUNDLERS
        )
    }
}
