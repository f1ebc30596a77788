/*
 * What the passenger presenter calls to fill the list, refresh one row, or close the screen.
 */
package minonia

import app.core.mvp.MessageDisplay
import com.zennomex.contacts.ui.ContactItem

interface PassengersView : MessageDisplay {
    fun showContacts(contacts: List<ContactItem>)
    fun updateItem(contact: ContactItem, position: Int)
    fun close()
}
