/*
 * Declares the bottom-sheet, loading, dialog and message display commands, typed as an
 * MvpPresenter over MainScreenRouter.
 */
package app.main2

import app.resids.MvpPresenter

interface MainScreenView : MvpPresenter<MainScreenRouter> {
    fun showTariffs()

    fun showOrderAddresses()

    fun showDriverSearch()

    fun showTripScreen()

    fun hideBottomSheet()

    fun showCancelDialog()

    fun showLoading()

    fun hideLoading()

    fun showNoDriversMessage()

    fun showOrderDetails()

    fun showRatingScreen()

    fun showPaymentMethods()
}
