/*
 * Presenter for the donation screen: it keeps the current DonationDetails, shows them in the
 * DonationView, and turns the user's picks into subscription changes sent through
 * DonationInteractor. Details come from restored state, else from the screen args in attachView,
 * else from the interactor when loadDonationDetails or reloadDetails calls loadDetails. Card taps
 * either change the selection at once or stage a requested value that saveSelection applies later.
 * Each applied subscription change is published to a subject whose debounced pipeline, started in
 * init, calls enable or disable on the interactor. setScreenArgs must run before attachView and
 * before any other method that reads screenArgs.
 */
package com.zennomex.presentation.donation.presenter

import android.os.Bundle
import com.zennomex.R
import com.zennomex.core.exception.ApiException
import com.zennomex.core.ui.BasePresenter
import app.core.resources.ResourceProvider
import com.zennomex.core.utils.isNullOrDisposed
import com.zennomex.domain.donation.DonationInteractor
import com.zennomex.domain.entity.DonationDetails
import com.zennomex.domain.entity.DonationSubscriptionState
import com.zennomex.domain.entity.DonationValue
import com.zennomex.domain.entity.FoundationEntity
import com.zennomex.domain.entity.LegalInfoLinkEntity
import errorlog.ErrorLogger
import com.zennomex.logger.maincontrol.MainControlAnalytics
import com.zennomex.logger.maincontrol.MainControlOpenSource
import com.zennomex.logger.maincontrol.MainControlOpenType
import com.github.terrakok.cicerone.Router
import com.zennomex.presentation.donation.DonationType
import com.zennomex.presentation.donation.view.DonationView
import com.zennomex.presentation.entity.DonationScreenArgs
import com.zennomex.presentation.entity.DonationScreenResult
import com.zennomex.rx.SubscriptionSubject
import com.zennomex.utils.AppUtils
import com.evernote.android.state.State
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DonationPresenterImpl(
    private val donationInteractor: DonationInteractor,
    private val resourceUtils: ResourceProvider,
    private val appUtils: AppUtils,
    private val router: Router,
    private val errorLogger: ErrorLogger,
    private val mainControlAnalytics: MainControlAnalytics
) : BasePresenter<DonationView>(), DonationPresenter {

    /**
     * Saved with the presenter state, so a restored value wins over the screen args in attachView.
     */
    @State
    var donationDetails: DonationDetails? = null

    /**
     * Staged by onDonationValueSelected, written into donationDetails by saveSelection and dropped
     * by clearRequested.
     */
    @State
    var requestedDonationValue: DonationValue? = null

    @State
    var requestedSubscription: Boolean? = null

    /**
     * Feeds the pipeline built in subscribeToSubscriptionChanges; publish it only through
     * sendSubscriptionState.
     */
    private val subscriptionSubject = SubscriptionSubject.create<DonationSubscriptionState>()
    /**
     * Reading this before setScreenArgs throws, as with any unset lateinit property.
     */
    private lateinit var screenArgs: DonationScreenArgs
    /**
     * The load in flight, checked by loadDetails so that repeated calls do not start parallel
     * requests.
     */
    private var disposable: Disposable? = null

    override fun setScreenArgs(screenArgs: DonationScreenArgs) {
        this.screenArgs = screenArgs
    }

    init {
        subscribeToSubscriptionChanges()
    }

    override fun attachView(view: DonationView, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        if (donationDetails == null) {
            donationDetails = screenArgs.donationDetails
        }
    }

    override fun loadDonationDetails() {
        // Cached details with an attached view are shown without a request; with no view, or no
        // details, a fresh load starts.
        donationDetails?.run {
            view?.apply {
                setLoading(false)
                clearContent()
                showDetails(this@run)
            } ?: run {
                loadDetails(screenArgs.orderId)
            }
        } ?: run {
            loadDetails(screenArgs.orderId)
        }
    }

    private fun loadDetails(orderId: String?) {
        // Returns early unless the previous load is null or disposed, so a reload during a load is
        // ignored.
        if (!disposable.isNullOrDisposed) return
        view?.apply {
            setLoading(true)
            clearContent()
            showDetails(null)
        }

        disposable = donationInteractor.loadDonationDetails(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(::addDisposable)
            .subscribe({ result ->
                donationDetails = result
                view?.apply {
                    setLoading(false)
                    clearContent()
                    showDetails(result)
                }
            }, { throwable ->
                Timber.e(throwable)
                view?.apply {
                    setLoading(false)
                    showDetails(null)
                }
                // Message choice: an ApiException shows its own message, or the generic text if
                // that message is blank; any other error shows the generic failure when the
                // network is up, else the no-connection pair.
                if (throwable is ApiException) {
                    val errorMessage = throwable.error.message.let {
                        if (it.isNotBlank()) it
                        else resourceUtils.getString(R.string.fail_donation_load_details)
                    }
                    view?.showError(
                        resourceUtils.getString(R.string.fail),
                        errorMessage
                    )
                } else if (appUtils.isNetworkAvailable) {
                    view?.showError(
                        resourceUtils.getString(R.string.fail),
                        resourceUtils.getString(R.string.fail_donation_load_details)
                    )
                } else {
                    view?.showError(
                        resourceUtils.getString(R.string.no_internet_connection),
                        resourceUtils.getString(R.string.check_internet_connection)
                    )
                }
            })
    }

    private fun showDetails(details: DonationDetails?) {
        // The flag is true only when an order id was passed in the screen args.
        view?.showDetails(details, screenArgs.orderId != null)
    }

    private fun showDetailsWithSubscription(details: DonationDetails?) {
        view?.showDetailsWithSubscription(details, screenArgs.orderId != null)
    }

    private fun subscribeToSubscriptionChanges() {
        // debounce sends only the last state after 1000 ms without a new one, so toggling on, off,
        // on within a second sends just "on"; distinctUntilChanged then drops a state equal to the
        // previous one that got through.
        subscriptionSubject.observe()
            .debounce(1000, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .flatMapMaybe {
                if (it.isSubscription) {
                    donationInteractor.enableSubscription(it.donationPercent).toMaybe()
                } else {
                    donationInteractor.disableSubscription().toMaybe()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                Timber.d("Changing donation subscription state result: $result")
                if (!result) {
                    errorLogger.logError("Fail to change donation subscription state: result false")
                }
            }, { throwable ->
                Timber.e(throwable)
                errorLogger.logError("Fail to change donation subscription state")
                // Re-subscribe
                subscribeToSubscriptionChanges()
            }, {
                Timber.d("Skip donation card switch click")
                // Re-subscribe
                subscribeToSubscriptionChanges()
            })
    }

    private fun sendSubscriptionState() {
        donationDetails?.let {
            val selectedDonation = it.selectedDonation
            val subscription = it.isSubscription
            // Nothing is published until both a selected donation and a subscription flag are
            // known.
            if (selectedDonation == null || subscription == null) return
            subscriptionSubject.publish(DonationSubscriptionState(selectedDonation.percent, subscription))
        }
    }

    override fun onScreenOpened() {
        mainControlAnalytics.logOpen(MainControlOpenType.DOBRO, MainControlOpenSource.ON_SCREEN)
        handleBackChain()
    }

    override fun onDeviceButtonOpened() {
        mainControlAnalytics.logOpen(MainControlOpenType.DOBRO, MainControlOpenSource.DEVICE_BUTTON)
        handleBackChain()
    }

    private fun handleBackChain() {
        // ORDER_FINISHED_CHAIN returns the current details to the previous screen with 2;
        // MAIN_CHAIN asks the view to show the main screen instead.
        when (screenArgs.navigationChain) {
            DonationType.ORDER_FINISHED_CHAIN -> router.finishWithResult(
                2, DonationScreenResult(donationDetails)
            )
            DonationType.MAIN_CHAIN -> view?.showMainScreen()
        }
    }

    /**
     * Always goes to the interactor, even with cached details, but still skips while a load is
     * running.
     */
    override fun reloadDetails() {
        loadDetails(screenArgs.orderId)
    }

    /**
     * Updates the view and the model first, so the published state carries the new flag.
     */
    override fun setSubscription(subscription: Boolean) {
        view?.setSubscription(subscription)
        donationDetails?.isSubscription = subscription
        sendSubscriptionState()
    }

    override fun saveSelection() {
        val details = donationDetails
        if (details != null) {
            val requestedDonationValue = requestedDonationValue
            if (requestedDonationValue != null) {
                details.donationPercentSelection = requestedDonationValue.percent
            }
            // Overwritten even when nothing was requested; a null here makes sendSubscriptionState
            // publish nothing.
            details.isSubscription = requestedSubscription
        }
        showDetailsWithSubscription(donationDetails)
        sendSubscriptionState()
    }

    override fun clearRequested() {
        requestedSubscription = null
        requestedDonationValue = null
    }

    override fun onDonationValueSelected(item: DonationValue, isSelected: Boolean, isSubscriptionCard: Boolean) {
        donationDetails?.let {
            // With the subscription on, tapping an unselected subscription card applies and syncs
            // at once, and tapping the selected one does nothing; any other tap only stages the
            // value, with subscription true, until saveSelection.
            if (it.isSubscription == true && isSubscriptionCard) {
                if (!isSelected) {
                    it.donationPercentSelection = item.percent
                    showDetailsWithSubscription(it)
                    sendSubscriptionState()
                }
            } else {
                requestedSubscription = true
                requestedDonationValue = item
                view?.setDonationPercent(item.percent)
            }
        }
    }

    override fun onFoundationSelected(item: FoundationEntity) {
        view?.showFoundation(item)
    }

    override fun onLegalInfoSelected(item: LegalInfoLinkEntity) {
        view?.openLegalInfo(item.link, item.title)
    }
}
