/*
 * Screen contract that renders an AddressesViewModel, hides progress and animates alpha over a
 * duration.
 */
package addresses.input

import addresses.model.AddressesViewModel
import app.resids.MvpView

interface AddressScreenView : MvpView {

    fun animateAlpha(alpha: Int, duration: Long)

    fun hideProgress()

    fun render(viewModel: AddressesViewModel)
}
