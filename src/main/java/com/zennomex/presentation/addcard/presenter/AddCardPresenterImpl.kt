/*
 * Drives the add-card flow. It requests a card-binding form link, has the view load it, and
 * reports load timing and errors. Once a redirect URL arrives, it polls the bind status.
 * requestCardBinding fills addCardIdHash and addCardFormUrl: onCardFormOpened reuses them to skip
 * a new request, and onFormUrlReceived needs the hash before it can poll. The @State fields hold
 * the hash, URL, start time and success flag for saved instance state, while the two disposables
 * track the current form request and poll run. Success from either the redirect URL or a poll
 * reaches the view through setResult.
 */
package com.zennomex.presentation.addcard.presenter

import com.zennomex.R
import com.zennomex.api.entities.ResultIntData
import com.zennomex.core.utils.DisposableUtils
import app.core.resources.ResourceProvider
import com.zennomex.core.ui.BasePresenter
import com.zennomex.domain.payments.PaymentsInteractor
import errorlog.ErrorLogger
import com.zennomex.utils.AppUtils
import com.zennomex.logger.Analytics
import com.zennomex.presentation.addcard.view.AddCardView
import com.evernote.android.state.State
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class AddCardPresenterImpl(
    private val paymentsInteractor: PaymentsInteractor,
    private val analytics: Analytics,
    private val appUtils: AppUtils,
    private val resourceUtils: ResourceProvider,
    private val errorLogger: ErrorLogger
) : BasePresenter<AddCardView>(), AddCardPresenter {

    companion object {
        /**
         * Five ticks one second apart give the card about five seconds to bind; if none succeeds,
         * polling ends without calling setResult.
         */
        private const val BIND_STATUS_REQUEST_CHECK_COUNT = 5L
        private const val BIND_STATUS_REQUESTING_INTERVAL = 1000L
    }

    @State var addCardIdHash: String? = null
    @State var addCardFormUrl: String? = null
    @State var startLoadingTime: Long = 0
    @State var isCardAddedSuccessfully: Boolean = false

    private var loadingDisposable: Disposable? = null
    private var bindingDisposable: Disposable? = null

    private var pendingMessage: String? = null

    override fun storeMessage(message: String?) {
        pendingMessage = message
    }

    override fun onCardFormOpened() {
        // Both values present means a link was already obtained, so the existing form is shown
        // again instead of requesting a new one.
        if (addCardFormUrl != null && addCardIdHash != null) {
            view?.run {
                showWebView(true)
                showLoading(false)
                hideError()
            }
        } else {
            requestCardBinding()
        }
    }

    private fun requestCardBinding() {
        // Drops any earlier form request so a retry cannot deliver two responses to the view.
        DisposableUtils.dispose(loadingDisposable)
        loadingDisposable = paymentsInteractor.bindCardByForm(true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(Consumer {
                addDisposable(it)
                view?.run {
                    showWebView(false)
                    showLoading(true)
                    hideError()
                    showProgress(false)
                }
            })
            .subscribe(Consumer { bindResult ->
                if (bindResult.hasErrors()) {
                    view?.run {
                        showWebView(false)
                        showLoading(false)
                        if (!bindResult.getMessage().isNullOrEmpty()) {
                            showError(resourceUtils.getString(R.string.error), bindResult.getMessage())
                        } else {
                            showConnectionError()
                        }
                    }
                    errorLogger.logError(bindResult.toString())
                } else {
                    view?.run {
                        showLoading(false)
                        showWebView(false)
                        loadForm(bindResult.getLink())
                    }
                    // onBindingFailed and onBindingCompleted subtract this to report load time,
                    // e.g. a completion 1500 ms later logs 1500.
                    startLoadingTime = System.currentTimeMillis()
                    addCardIdHash = bindResult.getBindIdHash()
                    addCardFormUrl = bindResult.getLink()
                    analytics.logCardFormRequested(bindResult.getLink())
                }
            }, Consumer { error ->
                view?.run {
                    showLoading(false)
                    showWebView(false)
                    showConnectionError()
                }
                Timber.e(error)
            })
    }

    private fun showConnectionError() {
        // Online failures get a generic request-error pair; offline ones get the no-internet pair.
        if (appUtils.isNetworkAvailable()) {
            view?.showError(resourceUtils.getString(R.string.fail), resourceUtils.getString(R.string.request_error))
        } else {
            view?.showError(resourceUtils.getString(R.string.no_internet_connection), resourceUtils.getString(R.string.check_internet_connection))
        }
    }

    /**
     * The web view stays visible with progress on rather than an error screen; after resetState
     * zeroed startLoadingTime, the logged duration becomes the whole current epoch time.
     */
    override fun onBindingFailed(errorMessage: String, host: String?) {
        view?.run {
            showWebView(true)
            showLoading(false)
            hideError()
            showProgress(true)
        }
        Timber.e(errorMessage)
        errorLogger.logError(errorMessage)
        analytics.logCardFormLoadError(System.currentTimeMillis() - startLoadingTime, errorMessage, host)
    }

    override fun onBindingCompleted(host: String?) {
        view?.run {
            showWebView(true)
            showLoading(false)
            hideError()
            showProgress(false)
        }
        analytics.logCardFormLoaded(System.currentTimeMillis() - startLoadingTime, host)
    }

    override fun retryBinding() {
        requestCardBinding()
    }

    /**
     * May still send false if neither the redirect URL nor a poll confirmed the bind.
     */
    override fun applyCardAddedState() {
        view?.setResult(isCardAddedSuccessfully)
    }

    override fun onFormUrlReceived(url: String?) {
        // A null URL skips the flag and timing updates but still shows loading and may start
        // polling.
        url?.let {
            addCardFormUrl = url
            startLoadingTime = System.currentTimeMillis()
            // The result is first taken from the redirect URL text here; a successful bind status
            // poll later sets it to true even without a "Success=True" URL.
            isCardAddedSuccessfully = isCardAddedSuccessfully || url.contains("Success=True")
        }
        view?.showLoading(true)
        // Ends any previous poll run so two runs cannot both report success.
        DisposableUtils.dispose(bindingDisposable)
        // Poll the binding status once a second, a limited number of times
        addCardIdHash?.let {
            // Each tick becomes one status request; an error from any request ends the whole run,
            // logged by Timber.
            bindingDisposable = Observable.interval(BIND_STATUS_REQUESTING_INTERVAL, TimeUnit.MILLISECONDS)
                .take(BIND_STATUS_REQUEST_CHECK_COUNT)
                .flatMapSingle(BindStatusMapper(it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable -> addDisposable(disposable) }
                .subscribe(BindStatusConsumer(it), Timber.Forest::e)
        }
    }

    /**
     * Clears the form data so the next onCardFormOpened requests a new link; the success flag is
     * kept.
     */
    override fun resetState() {
        startLoadingTime = 0
        addCardIdHash = null
        addCardFormUrl = null
    }

    /**
     * Ignores the tick index and asks for the status of the captured hash on every tick.
     */
    private inner class BindStatusMapper constructor(private val addCardIdHash: String) : Function<Long, Single<ResultIntData>> {

        @Throws(Exception::class)
        override fun apply(t: Long): Single<ResultIntData> {
            return paymentsInteractor.getCardBindStatus(addCardIdHash)
        }
    }

    /**
     * Stops polling after the first success, so setResult fires once per polling run.
     */
    private inner class BindStatusConsumer constructor(private val addCardIdHash: String) : Consumer<ResultIntData> {

        @Throws(Exception::class)
        override fun accept(bindStatus: ResultIntData) {
            if (bindStatus.isSuccessful()) {
                Timber.d("Card for $addCardIdHash has bound success")
                DisposableUtils.dispose(bindingDisposable)
                isCardAddedSuccessfully = true
                analytics.logCardAdded()
                view?.setResult(isCardAddedSuccessfully)
            } else {
                // An unbound status just waits for the next tick; after the fifth the run
                // completes with no result sent.
                Timber.d("Card for $addCardIdHash has not bound yet")
            }
        }
    }
}
