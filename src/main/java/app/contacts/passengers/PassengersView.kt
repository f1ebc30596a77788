/*
 * Presenter-facing contract for listing passengers, removing one at a position, and closing the
 * screen.
 */
package app.contacts.passengers

import app.resids.MvpView
import com.zennomex.contacts.ui.ContactItem

interface PassengersView : MvpView {
    fun showPassengers(contacts: List<ContactItem>)
    fun close()
    fun removePassenger(contact: ContactItem, position: Int)
}
