/*
 * Declares what a presenter for AddPassengerView must offer: starting, filling and clearing the
 * phone and name fields, picking contacts, applying a phone template, and saving or closing the
 * screen.
 */
package app.passenger.di

import app.core.mvp.Presenter
import passenger.add.dialog.AddPassengerView
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.utils.phone.PhoneTemplateEntity

/**
 * Because it extends Presenter<AddPassengerView>, an implementer takes the presenter role for that
 * view, and these members add to that contract.
 */
interface PassengerPhoneView : Presenter<AddPassengerView> {

    fun start()
    fun clearFields()
    fun setPhonePermanent(isPermanently: Boolean)
    fun setPhoneFocused(isFocused: Boolean)
    fun showContact(phone: String?, name: String?)
    fun showContacts()
    fun showPhoneTemplate(phoneTemplate: PhoneTemplateEntity)
    fun showPassenger(passenger: PassengerData?, modalCurtainId: String?, resultTag: String?)
    fun saveAndClose()
    fun openContacts()
    fun setCheckboxChecked(isChecked: Boolean)
    fun showPhone(phone: String)
    fun showName(name: String)
    fun showInvalidPhone()
    fun closeScreen()
}
