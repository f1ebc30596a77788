/*
 * Presenter for the service-not-available view, adding a refresh action to the base contract.
 */
package app.servicenotavailable.di

import app.notavailable.ServiceNotAvailableView
import app.resids.MvpPresenter

interface ActionListener : MvpPresenter<ServiceNotAvailableView> {
    fun refresh()
}
