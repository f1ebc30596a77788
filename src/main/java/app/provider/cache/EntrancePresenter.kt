package app.provider.cache

import app.injection2.EntranceView
import app.resids.MvpPresenter

/**
 * Presenter for the entrance number input.
 *
 * - Applies address text to view.
 * - Applies entrance text to view.
 *
 * - Observes order updates.
 *
 *  - handles `back` action
 *  - handles `done` action
 */
interface EntrancePresenter : MvpPresenter<EntranceView> {
    /**
     * Prepares the view for input.
     */
    fun start()

    /**
     * Handles the action when back button clicked.
     */
    fun onBackClicked()

    /**
     * handles the action when done
     */
    fun onConfirmClicked()

    /**
     * Handles the entered entrance text.
     */
    fun onEntranceInput(text: String?)
}
