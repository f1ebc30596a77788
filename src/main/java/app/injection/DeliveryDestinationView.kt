/*
 * The contract the delivery presenter drives: setters push field values, visibility and the done
 * state into the screen, while the other calls ask it to show a dialog, open the address picker or
 * request contact permission.
 */
package app.injection

import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.resids.MvpView

interface DeliveryDestinationView : MvpView {

    fun setTitle(title: String)
    fun setAddress(name: String?)
    fun setApartmentNumberVisible(isVisible: Boolean)
    fun setApartmentLevelVisible(isVisible: Boolean)
    fun setEntrance(entrance: String?)
    fun setIntercomVisible(isVisible: Boolean)
    fun setApartmentNumber(apartmentNumber: String?)
    fun setPersonName(personName: String?)
    fun showEmptyFieldsDialog(description: String)
    fun setApartmentLevel(apartmentLevel: String?)
    fun setIntercom(intercom: String?)
    fun openAddressPicker(args: SearchAddressArgs)
    fun setComment(comment: String?)
    fun requestContactPermission()
    fun setDoneEnabled(enabled: Boolean)
    /**
     * A null or empty number is allowed; the base fragment then shows the phone template code.
     */
    fun setPhone(phoneNumber: String?)
}
