/*
 * Saves the three @State fields of DonationPresenterImpl into a Bundle and restores them, each
 * under a fixed key. The details and the requested value are stored as parcelables and the
 * subscription flag as a boxed Boolean, so null survives the round trip.
 */
package com.zennomex.presentation.donation.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

open class `DonationPresenterImpl$$StateSaver`<T : DonationPresenterImpl> : Injector.Object<T>() {
    override fun save(target: T, state: Bundle) {
        // The keys must match those read in restore, or the values come back null.
        HELPER.putParcelable(state, "DonationDetails", target.donationDetails)
        HELPER.putParcelable(state, "RequestedDonationValue", target.requestedDonationValue)
        HELPER.putBoxedBoolean(state, "RequestedSubscription", target.requestedSubscription)
    }

    override fun restore(target: T, state: Bundle) {
        target.donationDetails = HELPER.getParcelable(state, "DonationDetails")
        target.requestedDonationValue = HELPER.getParcelable(state, "RequestedDonationValue")
        target.requestedSubscription = HELPER.getBoxedBoolean(state, "RequestedSubscription")
    }

    companion object {
        /**
         * Empty map, so no custom Bundler is registered for any field.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = hashMapOf()
        private val HELPER: InjectionHelper = InjectionHelper("com.zennomex.presentation.donation.presenter.DonationPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
