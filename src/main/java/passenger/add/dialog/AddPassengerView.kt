/*
 * Contract the add-passenger presenter uses to drive its screen: permissions, keyboard, rendering
 * state, the confirm button and closing.
 */
package passenger.add.dialog

import app.core.mvp.MessageDisplay
import com.zennomex.presentation.main.mainfragment.passenger.add.presenter.AddPassengerViewModel

interface AddPassengerView : MessageDisplay {

    fun requestContacts()

    fun showPermissionRationale()

    fun hideKeyboard()

    fun render(viewModel: AddPassengerViewModel)

    fun setConfirmActive(isActive: Boolean)

    fun close()
}
