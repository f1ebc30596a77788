package passenger.contact

import app.resids.MvpPresenter
import passenger.add.view.AddPassengerView
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.utils.phone.PhoneTemplateEntity

/**
 * Presenter of passenger contact info page
 */
interface PassengerContactView : MvpPresenter<AddPassengerView> {
    /**
     * Starts root view and initializes view
     */
    fun start()

    /**
     * Closes current screen
     */
    fun closeScreen()

    /**
     * Set visible empty state when passengers count is empty
     */
    fun showEmptyState()

    /**
     * Opens all contracts app
     */
    fun openContacts()

    /**
     * Show phone number
     *
     * @param phone phone number for display
     */
    fun showPhone(phone: String)

    /**
     * Show passenger name
     *
     * @param name passenger name for display
     */
    fun showPassengerName(name: String)

    /**
     * Close keyboard
     */
    fun hideKeyboard()

    /**
     * Set phone template
     *
     * @param phoneTemplate phone template
     */
    fun showPhoneTemplate(phoneTemplate: PhoneTemplateEntity)

    /**
     * Set consent checked statement
     *
     * @param isChecked consent check statement
     */
    fun setConsentChecked(isChecked: Boolean)

    /**
     * Set focus on name edit text view
     *
     * @param isFocused focus on name edit text view
     */
    fun setNameFocused(isFocused: Boolean)

    /**
     * Fill contact info by user selected
     *
     * @param phone user selected contact phone
     * @param name user selected contact name
     */
    fun fillContact(phone: String, name: String)

    /**
     * Show info about contacts error
     */
    fun showContactsError()

    /**
     * Show permission denied to read contacts error
     *
     * @param isPermanently is user selected don't ask button
     */
    fun showPermissionDenied(isPermanently: Boolean)

    /**
     * Show modal panel with info about added passenger
     *
     * @param passenger added passenger
     * @param modalCurtainId tag for request curtain
     * @param resultTag tag for modal result
     */
    fun showPassengerModal(passenger: PassengerData, modalCurtainId: String?, resultTag: String)

    /**
     * Shows confirmation button for passengers list screen
     */
    fun showConfirmation()
}
