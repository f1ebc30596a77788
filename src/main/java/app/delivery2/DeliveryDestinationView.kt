/*
 * Defines the calls a presenter makes on the delivery destination form: setters that fill the
 * fields, show or hide them, or enable the done button, and requests to open the address picker,
 * pick a contact or show the empty-fields dialog.
 */
package app.delivery2

import app.core.mvp.MessageDisplay
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs

/**
 * It extends MessageDisplay, so implementations also receive showMessage; the fragment shown
 * ignores it.
 */
interface DeliveryDestinationView : MessageDisplay {

    fun setTitle(title: String)

    fun setAddress(name: String?)

    fun setEntrance(entrance: String?)

    fun setApartmentNumber(apartmentNumber: String?)

    fun setApartmentLevel(apartmentLevel: String?)

    fun setApartmentNumberVisible(isVisible: Boolean)

    fun setApartmentLevelVisible(isVisible: Boolean)

    fun setIntercomVisible(isVisible: Boolean)

    fun setIntercom(intercom: String?)

    /**
     * A null or empty number makes the fragment show the phone mask template.
     */
    fun setPhone(phoneNumber: String?)

    fun setPersonName(personName: String?)

    fun setComment(comment: String?)

    fun setDoneButtonEnabled(enabled: Boolean)

    fun openAddressPicker(args: SearchAddressArgs)

    fun pickContact()

    /**
     * Отображает диалог о незаполненных полях.
     * Закрытие/отмену диалога фрагмент отслеживает в onAttachFragment
     * и передаёт в презентер для последующей обработки.
     */
    fun showEmptyFieldsDialog(description: String)
}
