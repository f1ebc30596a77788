package com.zennomex.presentation.main.mainfragment.root

import preparing.ScreenUpdate
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import app.main.MainScreenState
import com.zennomex.presentation.main.map.controller.MapInteraction
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger
import tgf.core.order.domain.entity.OrderMode
import tgf.core.order.domain.entity.events.PreparingOrderEvent
import tgf.core.payment.domain.entity.PersonalAccountBalancesEntity
import tgf.core.regions.domain.entity.ServiceStatus
import app.order.state.OrderUpdate

internal class MainPresenterImpl(
    private val analytics: MainAnalytics,
    private val useCase: MainScreenUseCase
) : MainFragmentContract.Presenter {

    @State
    var velteDor: Boolean = false

    @State
    var currentServiceStatus: ServiceStatus? = null

    @State
    var mainScreenState: MainScreenState? = null

    @State
    var displayedNearestDriverDuration: Int? = null

    @State
    var postNotificationRequested: Boolean = false

    @State
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null

    private var viewReference: MainFragmentContract.View? = null
    private var disposables = CompositeDisposable()
    private val jobs = ArrayList<Job>()
    /**
     * MainScope runs on the main dispatcher with a SupervisorJob, so one failing collector does
     * not cancel the others.
     */
    private val scope = MainScope()

    override fun attachView(view: MainFragmentContract.View) {
        this.viewReference = view
        // Restores the @State fields before any subscription starts, so values emitted afterwards
        // overwrite the restored ones rather than the reverse.
        StateSaver.restoreInstanceState(this, view.getRetainState())
        jobs += view.mapInteractions().onEach(::handleMapInteraction).launchIn(scope)
        jobs += useCase.observePersonalAccountBalances().onEach(::onPersonalAccountBalancesChanged).launchIn(scope)
        jobs += useCase.observeSolbeDorEvents().onEach(::onSolbeDorEventReceived).launchIn(scope)
        jobs += useCase.observeServiceStatus().onEach(::onServiceStatusChanged).launchIn(scope)
        jobs += useCase.observeOrderMode().onEach(::onOrderModeChanged).launchIn(scope)
        // Updates are handled on the presenter's main scope
        addDisposable(useCase.observeScreenUpdates().subscribe { update ->
            jobs += scope.launch { handleScreenUpdate(update) }
        })
        addDisposable(useCase.observeOrderUpdates().subscribe { update ->
            jobs += scope.launch { handleOrderUpdate(update) }
        })
        jobs += useCase.mainScreenState.onEach(::onMainScreenStateChanged).launchIn(scope)
        // Passing addDisposable lets detach clear this subscription with the others; errors go to
        // Logger.e.
        useCase.observeAddressPickerResult(::addDisposable, ::onAddressPickerResult, Logger::e)
    }

    private fun onPersonalAccountBalancesChanged(balances: PersonalAccountBalancesEntity) {
        analytics.handleBalances()
    }

    override fun detachView(view: MainFragmentContract.View) {
        // Acts only when the detaching view is the one attached, so a stale view detaching after a
        // newer attach leaves the newer view's subscriptions running.
        if (this.viewReference === view) {
            StateSaver.saveInstanceState(this, view.getRetainState())
            // clear() disposes the Rx subscriptions but keeps the container usable for the next
            // attach.
            disposables.clear()
            this.viewReference = null
            // Cancels every coroutine held in jobs, including the per-update launches made from
            // the Rx callbacks.
            val iterator = jobs.iterator()
            while (iterator.hasNext()) {
                val job = iterator.next()
                job.cancel()
            }
        }
    }

    private fun onMainScreenStateChanged(state: MainScreenState) {
        this.mainScreenState = state
    }

    private fun onOrderModeChanged(orderMode: OrderMode) {
        analytics.handleOrderStateSnapshot(orderMode)
    }

    private fun onServiceStatusChanged(serviceStatus: ServiceStatus) {
        this.currentServiceStatus = serviceStatus
    }

    private fun onSolbeDorEventReceived(event: PreparingOrderEvent) {
    }

    private fun onAddressPickerResult(result: AddressPickerResult) {
    }

    private fun handleMapInteraction(interaction: MapInteraction) {
    }

    private fun handleScreenUpdate(update: ScreenUpdate) {
    }

    private fun handleOrderUpdate(update: OrderUpdate) {
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
