/*
 * Callbacks the presenter makes into the add-passenger screen: filling fields, confirm state,
 * keyboard, closing and contacts-permission prompts.
 */
package passenger.add.view

import com.zennomex.presentation.main.mainfragment.passenger.add.presenter.AddPassengerViewModel
import app.resids.MvpView

interface AddPassengerView : MvpView {

    fun showPassenger(viewModel: AddPassengerViewModel)

    fun hideKeyboard()

    fun close()

    fun setConfirmEnabled(isActive: Boolean)

    fun requestContactsPermission()

    fun showContactsRationale()
}
