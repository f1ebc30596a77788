/*
 * Drives the donation screen: it takes the details from the screen args or from
 * DonationInteractor, renders them through the view, and turns the user's percent and subscription
 * choices into server calls. Each choice edits the held DonationDetails in place and then pushes a
 * SubscriptionState into stateSubject, whose observation, started in init, calls subscribe or
 * unsubscribe. Picking a percent while not subscribed is held in the requested fields until the
 * view confirms, through applyRequestedChanges, or drops it, through clearRequests. setScreenArgs
 * must run before attachView, start or any handler that reads the args.
 */
package com.zennomex.feature.donation.presentation.presenter

import android.os.Bundle

import com.zennomex.analytics.common.maincontrol.MainControlAnalytics
import com.zennomex.analytics.common.maincontrol.MainControlOpenPlace
import com.zennomex.analytics.common.maincontrol.MainControlOpenType
import com.zennomex.core.exception.ApiException
import com.zennomex.core.ui.BasePresenter
import com.zennomex.utils.AppUtils
import app.core.resources.ResourceProvider
import com.github.terrakok.cicerone.Router
import com.zennomex.core.util.rx.isNullOrDisposed
import errorlog.ErrorLogger
import com.zennomex.feature.donation.data.entity.DonationDetails
import com.zennomex.feature.donation.data.entity.DonationValue
import com.zennomex.feature.donation.data.entity.FoundationEntity
import com.zennomex.feature.donation.data.entity.LegalInfoLinkEntity
import com.zennomex.feature.donation.data.entity.SubscriptionState
import com.zennomex.feature.donation.presentation.DonationScreenArgs
import com.zennomex.feature.donation.presentation.DonationScreenResult
import com.zennomex.feature.donation.presentation.NavigationChain
import com.zennomex.feature.donation.presentation.view.DonationView
import com.zennomex.modules.donation.DonationStrings
import com.zennomex.modules.donation.domain.DonationInteractor
import com.zennomex.rx.EventSubject
import com.evernote.android.state.State

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import timber.log.Timber

class DonationPresenterImpl(
    private val donationInteractor: DonationInteractor,
    private val resourceUtils: ResourceProvider,
    private val appUtils: AppUtils,
    private val router: Router,
    private val errorLogger: ErrorLogger,
    private val mainControlAnalytics: MainControlAnalytics
) : BasePresenter<DonationView>(), DonationPresenter {

    /**
     * lateinit, so reading it before setScreenArgs throws UninitializedPropertyAccessException.
     */
    private lateinit var donationScreenArgs: DonationScreenArgs
    /**
     * Holds the last load subscription and is used only to block a second load while one is
     * running.
     */
    private var disposable: Disposable? = null

    /**
     * attachView replaces these details from the screen args only while they are null, so a value
     * already held wins.
     */
    @State
    private var donationDetails: DonationDetails? = null
    /**
     * Pending choice awaiting confirmation: written in onDonationValueSelected, consumed by
     * applyRequestedChanges.
     */
    @State
    private var requestedDonationValue: DonationValue? = null
    @State
    private var requestedSubscription: Boolean? = null

    /**
     * Carries each subscription change from the UI handlers to observeSubscriptionChanges.
     */
    private val stateSubject = EventSubject.create<SubscriptionState>()

    /**
     * Starting the observation here puts it in place before any handler can emit.
     */
    init {
        observeSubscriptionChanges()
    }

    /**
     * Emits only when the details, a selected value and a non-null isSubscription all exist. For
     * example, a selected percent of 5 with isSubscription false emits SubscriptionState(5,
     * false), which leads to unsubscribe.
     */
    private fun emitSubscriptionState() {
        val details = donationDetails
        if (details != null) {
            val selectedValue = details.selectedDonationValue
            val isSubscription = details.isSubscription
            if (selectedValue != null && isSubscription != null) {
                stateSubject.emit(SubscriptionState(selectedValue.percent, isSubscription))
            }
        }
    }

    private fun loadDonationDetails(orderId: String?) {
        // A new load starts only when isNullOrDisposed reports the previous disposable as null or
        // disposed, so repeated requests don't overlap.
        if (!disposable.isNullOrDisposed()) return
        view?.run {
            showProgress(true)
            hideError()
            showDetails(null)
        }
        // On success the details are stored before the view is updated, so later toggles and
        // finishFlow act on the loaded object.
        disposable = donationInteractor.getDonationDetails(orderId)
                .R(Schedulers.c())
                .F(AndroidSchedulers.mainThread())
                .r { addDisposable(it) }
                .subscribe({ donationDetails: DonationDetails? ->
                    setDonationDetails(donationDetails)
                    view?.run {
                        showProgress(false)
                        hideError()
                        showDetails(donationDetails)
                    }
                }, { error: Throwable? ->
                    Timber.e(error)
                    view?.run {
                        showProgress(false)
                        showDetails(null)
                    }
                    // Server errors show the API message, falling back to the generic load-failure
                    // text when that message is blank.
                    if (error is ApiException) {
                        val errorText = if (error.apiErrorResponse.message.isBlank())
                            resourceUtils.getString(DonationStrings.fail_donation_load_details) else error.apiErrorResponse.message
                        view?.run {
                            showError(resourceUtils.getString(DonationStrings.fail), errorText)
                        }
                    } else {
                        // Other errors are told apart only by current connectivity: a generic
                        // failure while a network is available, a no-connection message otherwise.
                        if (appUtils.isNetworkAvailable()) {
                            view?.showError(
                                    resourceUtils.getString(DonationStrings.fail),
                                    resourceUtils.getString(DonationStrings.fail_donation_load_details)
                            )
                        } else {
                            view?.showError(
                                resourceUtils.getString(DonationStrings.no_internet_connection),
                                resourceUtils.getString(DonationStrings.check_internet_connection)
                                )
                        }
                    }
                })
    }

    private fun finishFlow() {
        // MAIN_CHAIN closes the view, and ORDER_FINISHED_CHAIN exits through the router with the
        // current details, including local subscription edits. Any other chain does nothing.
        when (donationScreenArgs.navigationChain) {
            NavigationChain.MAIN_CHAIN -> view?.close()
            NavigationChain.ORDER_FINISHED_CHAIN -> router.exitWithResult(
                    2,
                    DonationScreenResult(donationDetails)
            )
            else -> {
            }
        }
    }

    /**
     * Both render helpers pass whether an order id was given. This one does a full render, while
     * showSubscriptionState sends an update after an in-place edit.
     */
    private fun showDetails(details: DonationDetails?) {
        view?.showDonationDetails(details, donationScreenArgs.orderId != null)
    }

    private fun showSubscriptionState(details: DonationDetails?) {
        view?.updateDonationDetails(details, donationScreenArgs.orderId != null)
    }

    // Sends subscription changes to the server; observation restarts after an error or completion.
    private fun observeSubscriptionChanges() {
        // Each state becomes subscribe(percent) when isSubscribed is true and unsubscribe()
        // otherwise.
        stateSubject.observe()
            .F(1000, TimeUnit.MILLISECONDS)
            .L()
            .p0 { state ->
                if (state.isSubscribed) {
                    donationInteractor.subscribe(state.percent).Y()
                } else {
                    donationInteractor.unsubscribe().Y()
                }
            }
            .f1(Schedulers.c())
            .H0(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                Timber.d("Changing donation subscription state result: $result")
                // A false result is only logged; the local details and the view keep the user's
                // choice.
                if (!result) {
                    errorLogger.logError("Fail to change donation subscription state: result false")
                }
            }, { error ->
                Timber.e(error)
                errorLogger.logError("Fail to change donation subscription state")
                observeSubscriptionChanges()
            }, {
                Timber.d("Skip donation card switch click")
                observeSubscriptionChanges()
            })
    }

    fun setDonationDetails(donationDetails: DonationDetails?) {
        this.donationDetails = donationDetails
    }

    /**
     * Fills the details from the screen args only when nothing is held yet.
     */
    override fun attachView(view: DonationView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        if (donationDetails == null) {
            donationDetails = donationScreenArgs.donationDetails
        }
    }

    override fun onDeviceButtonClick() {
        mainControlAnalytics.trackClose(MainControlOpenType.DOBRO, MainControlOpenPlace.DEVICE_BUTTON)
        finishFlow()
    }

    /**
     * Updates the switch first. With no details loaded the flag is not stored, and
     * emitSubscriptionState emits nothing.
     */
    override fun onSubscriptionToggled(isSubscribed: Boolean) {
        view?.setSubscriptionChecked(isSubscribed)
        donationDetails?.isSubscription = isSubscribed
        emitSubscriptionState()
    }

    override fun onDonationValueSelected(
        item: DonationValue,
        isSelected: Boolean,
        isSubscriptionEnabled: Boolean
    ) {
        val details = donationDetails
        if (details != null) {
            // When not subscribed (false or null) or when the caller reports subscription
            // disabled, the pick is held as a request to subscribe at that percent and the view is
            // asked to confirm.
            if (details.isSubscription != true || !isSubscriptionEnabled) {
                requestedSubscription = true
                requestedDonationValue = item
                view?.showSubscriptionConfirmation(item.percent)
            } else if (!isSelected) {
                details.selectPercent(item.percent)
                showSubscriptionState(details)
                emitSubscriptionState()
            }
        }
    }

    override fun clearRequests() {
        requestedSubscription = null
        requestedDonationValue = null
    }

    override fun onCloseClick() {
        mainControlAnalytics.trackClose(MainControlOpenType.DOBRO, MainControlOpenPlace.ON_SCREEN)
        finishFlow()
    }

    /**
     * Retry entry point, still subject to the in-flight guard in loadDonationDetails.
     */
    override fun onLoadRequested() = loadDonationDetails(donationScreenArgs.orderId)

    /**
     * Must run before clearRequests: once the requests are cleared, this call would set
     * isSubscription to null and emit nothing. With the values set by onDonationValueSelected, it
     * selects the picked percent, sets isSubscription to true and emits, which leads to
     * subscribe(percent).
     */
    override fun applyRequestedChanges() {
        donationDetails?.let {
            requestedDonationValue?.let { newValue ->
                it.selectPercent(newValue.percent)
            }
            it.isSubscription = requestedSubscription
        }
        showSubscriptionState(donationDetails)
        emitSubscriptionState()
    }

    override fun setScreenArgs(donationScreenArgs: DonationScreenArgs) {
        this.donationScreenArgs = donationScreenArgs
    }

    override fun showFoundation(item: FoundationEntity) {
        view?.openFoundation(item)
    }

    /**
     * Details already held, restored or taken from the args, are shown without a request;
     * otherwise a load starts.
     */
    override fun start() {
        donationDetails?.let {
            view?.run {
                showProgress(false)
                hideError()
                showDetails(it)
            }
        } ?: run {
            loadDonationDetails(donationScreenArgs.orderId)
        }
    }

    override fun onLegalInfoClick(item: LegalInfoLinkEntity) {
        view?.openLegalInfo(item.link, item.title)
    }
}
