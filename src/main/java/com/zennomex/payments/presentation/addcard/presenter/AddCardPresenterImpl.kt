/*
 * Drives adding a card. startBinding asks the interactor for a bind session, then stores its id
 * hash and form URL and has the view show the form. Each form URL passed to onFormUrlReceived
 * restarts polling of the bind status until success or five attempts. The @State fields survive
 * recreation, so start() restores the form instead of binding again while both hash and URL are
 * set. reset() clears them so the next start() binds anew. Each disposable is disposed before it
 * is replaced, so at most one bind request and one poll run at a time.
 */
package com.zennomex.payments.presentation.addcard.presenter

import com.zennomex.app.R
import com.zennomex.app.analytics.AnalyticsTracker
import com.zennomex.app.domain.interactor.PaymentsInteractor
import com.zennomex.core.ui.BasePresenter
import com.zennomex.core.util.AppUtils
import app.core.resources.ResourceProvider
import com.zennomex.core.util.rx.Disposables
import errorlog.ErrorLogger
import com.zennomex.payments.presentation.addcard.ui.AddCardView
import com.evernote.android.state.State
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

internal class AddCardPresenterImpl(
        private val paymentsInteractor: PaymentsInteractor,
        private val analytics: AnalyticsTracker,
        private val appUtils: AppUtils,
        private val resourceUtils: ResourceProvider,
        private val errorLogger: ErrorLogger
) : BasePresenter<AddCardView>(), AddCardPresenter {

    /**
     * Set from each successful bind response and required before any polling can start.
     */
    @State
    var addCardIdHash: String? = null

    @State
    var addCardFormUrl: String? = null

    /**
     * Set by a successful poll or by a form URL containing Success=True, and never set back to
     * false in this class.
     */
    @State
    var isCardAddedSuccessfully = false

    /**
     * Wall-clock millis of the last bind response or form URL; error analytics subtract it from
     * now, and reset() sets it to 0.
     */
    @State
    var startLoadingTime: Long = 0L

    private var bindDisposable: Disposable? = null
    private var pollDisposable: Disposable? = null

    override fun start() {
        // Needs both values, since a half-restored session cannot show the form.
        if (addCardFormUrl != null && addCardIdHash != null) {
            view?.apply {
                setFormEnabled(true)
                setLoading(false)
                updateState()
            }
        } else startBinding()
    }

    override fun onResume() {
        // Re-shows the status so a success recorded while the screen was paused is displayed.
        view?.showCardAddedStatus(isCardAddedSuccessfully)
    }

    override fun onFormUrlReceived(addCardFormUrl: String?) {
        // A null URL skips these updates, but polling below still restarts with the stored hash.
        addCardFormUrl?.let {
            this.addCardFormUrl = addCardFormUrl
            startLoadingTime = System.currentTimeMillis()
            // The OR keeps an earlier success, so a later URL without the marker cannot clear it.
            isCardAddedSuccessfully = isCardAddedSuccessfully || addCardFormUrl.contains("Success=True")
        }

        view?.setLoading(true)
        // Cancels any earlier poll, so each new URL restarts the five-attempt window.
        Disposables.dispose(pollDisposable)
        // The local copy lets the null check smart-cast and fixes the hash that the lambdas
        // capture.
        val addCardIdHash = this.addCardIdHash

        if (addCardIdHash != null) {
            // Poll the bind status once a second, at most five times
            pollDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .take(5)
                .flatMapSingle {
                    // flatMapSingle does not wait for one status request to finish, so a request
                    // slower than a second can overlap the next one.
                    paymentsInteractor.getBindStatus(
                        addCardIdHash
                    )

                }
                .takeUntil { it.isSuccessful }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { addDisposable(it) }
                .subscribe({ status ->
                    if (status.isSuccessful) {
                        // takeUntil passes this successful status through and then ends the
                        // stream. After five unsuccessful statuses it also ends, and nothing here
                        // clears the loading state set above.
                        isCardAddedSuccessfully = true
                        Timber.d("Card for $addCardIdHash has bound success")
                        analytics.trackCardBound()
                        view?.showCardAddedStatus(isCardAddedSuccessfully)
                    } else {
                        Timber.d("Card for $addCardIdHash has not bound yet")
                    }
                }
                ) { t: Throwable ->
                    Timber.e(t)
                }
        }
    }

    /**
     * Unlike onError, this hides the button after restoring the form.
     */
    override fun onFormLoadFailed(message: String?) {
        view?.apply {
            setFormEnabled(true)
            setLoading(false)
            updateState()
            setButtonVisible(false)
        }
        analytics.trackFormError(
            System.currentTimeMillis() - startLoadingTime,
            message
        )
    }

    override fun onBindRequested() {
        startBinding()
    }

    private fun startBinding() {
        // Drops any pending bind request so repeated calls do not stack responses.
        Disposables.dispose(bindDisposable)
        bindDisposable =
                paymentsInteractor.bindCard(true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            // Locks the form and shows loading before the request is made.
                            addDisposable(it)
                            view?.apply {
                                setFormEnabled(false)
                                setLoading(true)
                                updateState()
                                setButtonVisible(false)
                            }
                        }
                        .subscribe({ data ->
                            if (data.hasErrors()) {
                                view?.apply {
                                    setFormEnabled(false)
                                    setLoading(false)
                                    val message = data.message
                                    if (message?.isNotEmpty() == true) {
                                        showError(
                                            resourceUtils.getString(R.string.error),
                                            message
                                        )
                                    } else
                                        showConnectionError()
                                }
                                // Logs the whole response for diagnosis.
                                errorLogger.logError(data.toString())
                            } else {
                                view?.apply {
                                    setLoading(false)
                                    setFormEnabled(false)
                                    // The form stays disabled while the returned link loads in the
                                    // view.
                                    showAddCardForm(data.link)
                                }
                                startLoadingTime = System.currentTimeMillis()
                                // Storing hash and URL together lets a later start() restore
                                // rather than rebind.
                                addCardIdHash = data.bindIdHash
                                addCardFormUrl = data.link
                                analytics.trackFormLoaded(data.link)
                            }
                        }

                        ) { e ->
                            view?.apply {
                                // Stream errors, such as failed requests, end here.
                                setLoading(false)
                                setFormEnabled(false)
                                showConnectionError()
                            }
                            Timber.e(e)
                        }
    }

    /**
     * Restores the form and shows the button; the reported duration is measured from
     * startLoadingTime.
     */
    override fun onError(errorMessage: String, errorUrl: String?) {
        view?.apply {
            setFormEnabled(true)
            setLoading(false)
            updateState()
            setButtonVisible(true)
        }
        Timber.e(errorMessage)
        errorLogger.logError(errorMessage)
        analytics.trackBindError(
            System.currentTimeMillis() - startLoadingTime,
            errorMessage,
            errorUrl
        )
    }

    override fun onUnknownResult(resultUrl: String?) {
        // Unknown results are ignored
    }

    /**
     * Does not clear isCardAddedSuccessfully or dispose running subscriptions.
     */
    override fun reset() {
        startLoadingTime = 0L
        addCardFormUrl = null
        addCardIdHash = null
    }

    private fun showConnectionError() {
        view?.let {
            // The title and text differ by connectivity: a generic failure when the network is up,
            // a connection hint when it is down.
            if (appUtils.isNetworkAvailable()) {
                it.showError(
                    resourceUtils.getString(R.string.fail),
                    resourceUtils.getString(R.string.request_error)
                )
            } else {
                it.showError(
                    resourceUtils.getString(R.string.no_internet_connection),
                    resourceUtils.getString(R.string.check_internet_connection)
                )
            }
        }
    }

}
