/*
 * Implements the address picker navigation contract by opening SearchAddressActivity with an
 * intent built from the given arguments, either awaiting a result tied to a request code or as a
 * plain launch.
 */
package com.zennomex.presentation.search.searchaddress

import android.app.Activity
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.log.TaggedLogger
import address.picker.navigation.AddressPickerNavigator

class SearchAddressFeatureNavigator(
    private val logger: TaggedLogger
) : AddressPickerNavigator {
    /**
     * The calling activity gets the picked result back in onActivityResult, matched by
     * requestCode.
     */
    override fun startAddressPickerForResult(activity: Activity, searchAddressArgs: SearchAddressArgs, requestCode: Int) {
        activity.startActivityForResult(
            SearchAddressActivity.createIntent(activity, searchAddressArgs),
            requestCode
        )
    }

    /**
     * This launch returns nothing to the caller.
     */
    override fun startAddressPicker(activity: Activity, searchAddressArgs: SearchAddressArgs) {
        activity.startActivity(SearchAddressActivity.createIntent(activity, searchAddressArgs))
    }
}
