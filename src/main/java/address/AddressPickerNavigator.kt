/*
 * Declares how to open the address picker from an activity, either plainly or expecting a result
 * under a request code.
 */
package address

import android.app.Activity
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs

interface AddressPickerNavigator {

    fun openAddressPickerForResult(activity: Activity, searchArgs: SearchAddressArgs, requestCode: Int)

    fun openAddressPicker(activity: Activity, searchArgs: SearchAddressArgs)
}
