/*
 * Declares the presenter for the passenger-picking screen: it reacts to a chosen or removed
 * contact, closes the view and has a start hook.
 */
package app.contacts.select

import app.contacts.passengers.PassengersView
import app.resids.MvpPresenter
import com.zennomex.contacts.ui.ContactItem

interface SelectPassengerPresenter : MvpPresenter<PassengersView> {

    fun onContactSelected(contactItem: ContactItem)

    fun closeView()
    fun onStart()
    fun onPassengerItemRemoveClick(contactItem: ContactItem, position: Int)
}
