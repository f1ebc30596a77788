/*
 * Opens the address search activity for the address picker navigator, packing the args with
 * SearchAddressActivity.createIntent.
 */
package com.zennomex.presentation.search.searchaddress

import android.app.Activity
import address.AddressPickerNavigator
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import logging.Logger

class SearchAddressLauncher(
    private val logger: Logger
) : AddressPickerNavigator {

    /**
     * Uses startActivityForResult, so the outcome reaches the calling activity tagged with
     * requestCode; openAddressPicker below returns no result.
     */
    override fun openAddressPickerForResult(
        activity: Activity,
        searchAddressArgs: SearchAddressArgs,
        requestCode: Int
    ) {
        val intent = SearchAddressActivity.createIntent(activity, searchAddressArgs)
        activity.startActivityForResult(intent, requestCode)
    }

    override fun openAddressPicker(activity: Activity, searchAddressArgs: SearchAddressArgs) {
        val intent = SearchAddressActivity.createIntent(activity, searchAddressArgs)
        activity.startActivity(intent)
    }
}
