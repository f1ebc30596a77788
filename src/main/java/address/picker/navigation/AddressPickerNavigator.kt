/*
 * Declares two ways to open the address picker: one waits for a result under a request code, the
 * other does not.
 */
package address.picker.navigation

import android.app.Activity

import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs

interface AddressPickerNavigator {

    fun startAddressPickerForResult(activity: Activity, searchAddressArgs: SearchAddressArgs, requestCode: Int)

    fun startAddressPicker(activity: Activity, searchAddressArgs: SearchAddressArgs)
}
