/*
 * Forwards a checked state from callers to the attached Checkable view and publishes it on a
 * relay. setChecked passes through onCheckedChanged to applyChecked, which updates the view if one
 * is attached and then emits the value on checkedSubject.
 */
package app.wiring

import android.os.Bundle
import app.analytics.AnalyticsEvents
import app.core3.ResourceProvider
import app.core3.SchedulerProvider
import app.informationscreen.di.OrderService
import app.main2.MainScreenStateController
import app.main2.MainScreenView
import app.order.helpers.SystemActionsHelper
import app.settings.AppPreferences
import app.resids.BasePresenter
import checkable.Checkable
import relay.DefaultRelay
import relay.Relay
import location5.LocationSource2

class CheckablePresenter(
    private val globalMainPresenter: MainScreenView,
    private val locationInteractor: LocationSource2,
    private val mainScreenStateController: MainScreenStateController,
    private val appPrefs: AppPreferences,
    private val appUtils: SystemActionsHelper,
    private val resourceUtils: ResourceProvider,
    private val appScheduler: SchedulerProvider,
    private val orderInteractor: OrderService,
    private val analytics: AnalyticsEvents
) : BasePresenter<Checkable>(), CheckableView {
    override fun setChecked(isChecked: Boolean) {
        onCheckedChanged(isChecked)
    }

    /**
     * Receives every value passed to setChecked, repeats included, whether or not a view is
     * attached.
     */
    private val checkedSubject: Relay<Boolean> = DefaultRelay.create()

    override fun attachView(view: Checkable, savedState: Bundle?) {
        super.attachView(view, savedState)
    }

    private fun onCheckedChanged(isChecked: Boolean) {
        applyChecked(isChecked)
    }

    // Updates the attached view and publishes the new state
    private fun applyChecked(isChecked: Boolean) {
        // With no view attached, the ?. call skips the update, but the value still reaches the
        // relay below.
        view?.setChecked(isChecked)
        checkedSubject.accept(isChecked)
    }

    private companion object
}
