/*
 * Presenter contract for PassengersView: item click, item removal with its list position,
 * dismissal and detach.
 */
package app.passenger.select

import app.core.mvp.Presenter
import com.zennomex.contacts.ui.ContactItem
import minonia.PassengersView

interface SelectPassengerView : Presenter<PassengersView> {

    fun onDetach()

    fun onPassengerItemClick(contactItem: ContactItem)

    fun dismiss()

    fun onPassengerItemRemoveClick(contactItem: ContactItem, position: Int)

}
