package app.ui.modal

import app.orderoptions.RequiredOptionsView
import app.resids.MvpPresenter

/**
 * Despite its name, this is a presenter contract for RequiredOptionsView.
 */
interface OptionsModalView : MvpPresenter<RequiredOptionsView> {
    fun onPositionSelected(position: Int)

    fun onCurtainHidden(modalCurtainId: String?)

    /**
     * Ids are passed as a list; an empty list is valid input for implementations to handle, and
     * null when the screen's arguments carry no ids.
     */
    fun showRequiredOptions(requiredOptionIds: List<Int>?)

    fun onBack()
}
