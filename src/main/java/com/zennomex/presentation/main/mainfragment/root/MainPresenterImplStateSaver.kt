/*
 * Copies six presenter fields into an Android Bundle and back, keyed by fixed strings. Save and
 * restore must use the same key and value type for each field, or a restored value comes back null
 * or fails its cast. Both directions go through one InjectionHelper held in the companion.
 */
package com.zennomex.presentation.main.mainfragment.root

import android.os.Bundle
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import app.main.MainScreenState
import app.availability.Availability
import java.util.HashMap

// The state library finds this class by its name, so the name has to stay as it is.
internal class `MainPresenterImpl$$StateSaver`<T : MainPresenterImpl> :
    Injector.Object<T>() {
    /**
     * The cast of CurrentServiceStatus to a non-null Availability throws if that key is absent.
     * DisplayedNearestDriverDuration and SearchAddressSourceInfo are read as nullable values.
     */
    override fun restore(target: T, source: Bundle) {
        target.currentServiceStatus = HELPER.getSerializable(source, "CurrentServiceStatus") as Availability
        target.displayedNearestDriverDuration = HELPER.getBoxedInt(source, "DisplayedNearestDriverDuration")
        target.isVelteDor = HELPER.getBoolean(source, "VelteDor")
        // The presenter's state and screen state are never null; save always writes their keys, so
        // the casts find a value.
        target.mainScreenState = HELPER.getSerializable(source, "MainScreenState") as MainScreenState
        target.postNotificationRequested = HELPER.getBoolean(source, "PostNotificationRequested")
        target.searchAddressSourceInfo = HELPER.getParcelable(source, "SearchAddressSourceInfo") as SearchAddressSourceInfo?
    }

    /**
     * Writes every key that restore reads.
     */
    override fun save(target: T, destination: Bundle) {
        HELPER.putSerializable(destination, "CurrentServiceStatus", target.currentServiceStatus)
        HELPER.putBoxedInt(destination, "DisplayedNearestDriverDuration", target.displayedNearestDriverDuration)
        HELPER.putBoolean(destination, "VelteDor", target.isVelteDor)
        HELPER.putSerializable(destination, "MainScreenState", target.mainScreenState)
        HELPER.putBoolean(destination, "PostNotificationRequested", target.postNotificationRequested)
        HELPER.putParcelable(destination, "SearchAddressSourceInfo", target.searchAddressSourceInfo)
    }

    companion object {
        /**
         * This map stays empty here, so no custom bundler applies to any field.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER =
            InjectionHelper(
                "com.zennomex.presentation.main.mainfragment.root.MainPresenterImpl\$\$StateSaver",
                BUNDLERS
            )
    }
}
