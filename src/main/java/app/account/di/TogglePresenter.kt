/*
 * Keeps a checkable view's checked state in step with calls made through ToggleView. Each call to
 * setTrackingChecked goes through dispatchChecked to updateChecked, which sets the attached view
 * first and then pushes the same value into a relay. The relay is the only state the class holds,
 * and it keeps the value even when no view is attached.
 */
package app.account.di

import android.os.Bundle
import app.analytics.AppEventTracker
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.helpers.DeviceHelper
import app.location.LocationProvider
import app.main.MainScreenStateController
import app.main.MainScreenView
import app.order.domain.OrderRepository
import relay.StateRelay as ValueRelay
import app.settings.AppPreferences
import location.driver.CheckableView

class TogglePresenter(
    private val globalMainPresenter: MainScreenView,
    private val locationInteractor: LocationProvider,
    private val mainScreenStateController: MainScreenStateController,
    private val appPrefs: AppPreferences,
    private val appUtils: DeviceHelper,
    private val resourceUtils: ResourceProvider,
    private val appScheduler: SchedulerProvider,
    private val orderInteractor: OrderRepository,
    private val analytics: AppEventTracker
) : BasePresenter<CheckableView>(), ToggleView {

    /**
     * Receives every checked value in call order, whether or not a view is attached at that
     * moment.
     */
    private val checkedState = ValueRelay.create<Boolean>()

    override fun attachView(view: CheckableView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
    }

    private fun dispatchChecked(checked: Boolean) {
        updateChecked(checked)
    }


    private fun updateChecked(isOnline: Boolean) {
        // If no view is attached, the safe call skips the view update, but the next line still
        // records the value.
        presenterView?.setChecked(isOnline)
        checkedState.accept(isOnline)
    }


    /**
     * Implements the ToggleView contract by passing the value unchanged through dispatchChecked.
     */
    override fun setTrackingChecked(isChecked: Boolean) {
        dispatchChecked(isChecked)
    }

    private companion object
}
