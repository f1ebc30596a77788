/*
 * Runs the splash screen's startup flow and then routes to the screen that follows it. On
 * foreground it starts a startup chain that takes at least 200 ms and covers launch handling,
 * startup data, tariffs and order options. When the chain ends, the user goes to auth, to a screen
 * chosen from the stored notification, or to the main screen. A progress indicator appears 2 s
 * after attach, and a failure shows the no-internet UI, which onCheckInternetClick retries.
 * setLaunchData must run before navigation so routing sees the notification, and the @State flags
 * keep progress and completion across view recreation.
 */
package com.zennomex.presentation.splash.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import com.zennomex.client.domain.interactor.ClientInteractor
import com.zennomex.core.ui.BasePresenter
import com.zennomex.core.util.AppScheduler
import com.zennomex.core.util.rx.safeDispose
import app.rx.subscribeBy
import display.ScreenParameters
import com.zennomex.domain.order.OrderInteractor
import com.zennomex.entity.FcmData
import com.zennomex.entity.FcmDriverChatData
import com.zennomex.entity.FcmFiscalReceiptData
import com.zennomex.entity.FcmSupportChatData
import com.zennomex.entity.NotificationType
import logging.Logger
import com.zennomex.log.model.event.LogCategory
import ru.alneria.sdk.platform.LogLevel
import com.zennomex.logger.Analytics
import com.zennomex.logger.nointernet.NoInternetAnalytics
import com.zennomex.logger.nointernet.model.NoInternetAction
import com.zennomex.logger.nointernet.model.NoInternetScreen
import com.zennomex.logger.source.LaunchSource
import com.zennomex.modules.orderoptions.core.domain.interactor.OrderOptionsInteractor
import com.zennomex.modules.tariffs.domain.TariffsDataInteractor
import com.zennomex.presentation.splash.view.SplashView
import com.zennomex.shared.common.CommonInteractor
import com.zennomex.shared.download.DownloadManagerInteractor
import app.feature.toggle.FeatureToggle
import com.zennomex.toggle.isDownloadManagerEnabled
import com.zennomex.toggle.isInAppUpdatesEnabled
import com.zennomex.update.inapp.domain.InAppUpdateInteractor
import com.zennomex.utils.AppUtils
import com.evernote.android.state.State
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

class SplashPresenterImpl(private val commonInteractor: CommonInteractor, private val tariffsDataInteractor: TariffsDataInteractor, private val clientInteractor: ClientInteractor, private val orderInteractor: OrderInteractor, private val inAppUpdateInteractor: InAppUpdateInteractor, private val appScheduler: AppScheduler, private val orderOptionsInteractor: OrderOptionsInteractor, private val downloadManagerInteractor: DownloadManagerInteractor, private val appUtils: AppUtils, private val analytics: Analytics, private val noInternetAnalytics: NoInternetAnalytics, private val featureToggle: FeatureToggle, private val logger: Logger) : BasePresenter<SplashView>(), SplashPresenter {

    companion object {
        /**
         * 2000 ms wait after attach before the progress indicator appears, unless needProgressBar
         * is already true.
         */
        private val PROGRESS_BAR_DELAY = TimeUnit.SECONDS.toMillis(2);
    }

    /**
     * Set only by onForeground and onBackground; a chain that completes while this is false just
     * records initDataFinished, and the next onForeground navigates.
     */
    private var foreground = false
    /**
     * Null until the first startInitialization; onForeground treats null and disposed alike as
     * "not running".
     */
    private var initDisposable: Disposable? = null
    /**
     * Both are written by setLaunchData and read by openNextScreen, whose casts expect the data
     * subtype to match the type.
     */
    private var notificationData: FcmData? = null
    private var notificationType: NotificationType? = null

    /**
     * Once true, any onForeground navigates at once instead of starting the chain.
     */
    @State
    var initDataFinished: kotlin.Boolean = false
    @State
    var firstStart: kotlin.Boolean = true
    /**
     * Once true, attachView and startInitialization show progress immediately instead of waiting
     * for the timer.
     */
    @State
    var needProgressBar: kotlin.Boolean = false
    /**
     * Both start already disposed, so dispose() before the first timer does nothing.
     */
    private var progressBarDisposable: Disposable = Disposables.disposed()
    private var screenTimerDisposable: Disposable = Disposables.disposed()

    private fun logAuthScreenRequested() {
        logger.log("splash_screen_open_auth_screen_requested", LogCategory.APP, level = LogLevel.INFO)
    }

    /**
     * Cancels the chain and both timers first, so a late timer cannot show loading over the next
     * screen.
     */
    private fun openNextScreen() {
        initDisposable.safeDispose()
        progressBarDisposable.dispose()
        screenTimerDisposable.dispose()
        // Authorization wins over the notification, so an unauthorized launch always goes to auth.
        if (!clientInteractor.isAuthorized()) {
            logAuthScreenRequested()
            (view)?.openAuthScreen()
        } else {
            // A null or unlisted type falls through to the main screen.
            when (notificationType) {
                NotificationType.OLD_SUPPORT_ANSWER -> openChatScreen()
                NotificationType.DRIVER_CHAT_NEW_MESSAGE -> openDriverChatScreen()
                NotificationType.SUPPORT_CHAT_NEW_MESSAGE -> openSupportChatScreen()
                NotificationType.FISCAL_RECEIPT -> openFiscalReceiptScreen()
                else -> openMainScreen()
            }
        }
    }

    @SuppressLint(value = ["CheckResult"])
    private fun subscribeToAppUpdates() {
        if (featureToggle.isInAppUpdatesEnabled()) {
            // Completion does nothing and errors are only logged, so an update check never blocks
            // the splash flow.
            inAppUpdateInteractor.checkForUpdates().subscribeOn(appScheduler.io).observeOn(appScheduler.mainThread).subscribe(Functions.EMPTY_ACTION, Consumer<Throwable> { Timber.e(it) })
        }
    }

    private fun showProgressBarAfterDelay() {
        // Cancels any earlier timer so repeated retries don't stack.
        screenTimerDisposable.dispose()
        // 1000 ms after a retry, the check-internet loader is shown on the main thread.
        val timer = Completable.timer(1000L, TimeUnit.MILLISECONDS).subscribeOn(appScheduler.computation).observeOn(appScheduler.mainThread)
        this.screenTimerDisposable = timer.subscribeBy({ (view)?.showCheckInternetLoading(true) }, Timber::e)
    }

    /**
     * The cast throws if notificationData is null or not FcmDriverChatData.
     */
    private fun openDriverChatScreen() {
        logger.log("splash_screen_open_driver_chat_screen_requested", LogCategory.APP, level = LogLevel.INFO)
        (view)?.openDriverChat((notificationData as FcmDriverChatData).orderId)
    }

    /**
     * The same hard cast applies here, to FcmFiscalReceiptData.
     */
    private fun openFiscalReceiptScreen() {
        logger.log("splash_screen_open_fiscal_receipt_screen_requested", LogCategory.APP, level = LogLevel.INFO)
        (view)?.openFiscalReceipt((notificationData as FcmFiscalReceiptData))
    }

    private fun openMainScreen() {
        logger.log("splash_screen_open_main_screen_requested", LogCategory.APP, level = LogLevel.INFO)
        // Only this destination also reports to analytics.
        analytics.trackMainScreenOpened()
        (view)?.openMainScreen()
    }

    private fun openChatScreen() {
        logger.log("splash_screen_open_chat_screen_requested", LogCategory.APP, level = LogLevel.INFO)
        (view)?.openSupportAnswers()
    }

    /**
     * Unlike the driver chat path, the data is type-checked, and null or mismatched data falls
     * back to the main screen.
     */
    private fun openSupportChatScreen() {
        logger.log("splash_screen_open_chat_screen_requested", LogCategory.APP, level = LogLevel.INFO)
        val data = notificationData
        if (data is FcmSupportChatData) {
            (view)?.openSupportChat(data)
        } else {
            openMainScreen()
        }
    }

    private fun startInitialization() {
        (view)?.showNoInternetError(false)
        (view)?.showProgress(needProgressBar)
        logger.log("splash_screen_init_started", LogCategory.APP, level = LogLevel.INFO)
        // A 200 ms floor: completion is also tied to this timer, so the splash stays up at least
        // that long even when startup is instant.
        val minDisplayDelay: Completable = Completable.timer(200L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
        // Chains launch handling, startup data, a forced tariff update logged around its run, and
        // order options, all subscribed on the io scheduler.
        val initDataSource: Completable = commonInteractor.handleAppLaunch().b(commonInteractor.loadStartupData()).b(tariffsDataInteractor.updateTariffData(true, true).doOnSubscribe({ logger.log("splash_screen_update_tariff_data_started", LogCategory.APP, level = LogLevel.INFO) }).p({ logger.log("splash_screen_update_tariff_data_finished", LogCategory.APP, level = LogLevel.INFO) })).b(orderOptionsInteractor.loadOrderOptions()).subscribeOn(Schedulers.io())
        // The same subscription goes to addDisposable and is also kept in initDisposable so
        // onForeground can test whether it is still running.
        initDisposable = initDataSource.D(minDisplayDelay).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { disposable ->
            addDisposable(disposable)
        }.subscribe({
            // Completion is recorded even in background; navigation waits for the foreground.
            initDataFinished = true
            if (foreground) {
                openNextScreen()
            }
        }) {
            // Failure cancels both timers, swaps every loader for the no-internet error and logs
            // that screen; the ended subscription reports disposed, so a later onForeground or
            // retry starts over.
            var throwable: Throwable = it
            Timber.e(throwable)
            progressBarDisposable.dispose()
            screenTimerDisposable.dispose()
            (view)?.showNoInternetError(true)
            (view)?.showProgress(false)
            (view)?.showCheckInternetLoading(false)
            noInternetAnalytics.logShown(NoInternetScreen.SPLASH_SCREEN)
        }
        // Runs apart from the startup chain and never affects navigation; each startInitialization
        // call starts a new download when the toggle is on.
        if (featureToggle.isDownloadManagerEnabled()) {
            downloadManagerInteractor.downloadFiles().subscribeOn(Schedulers.io()).subscribe({ Timber.d("Download files completed") }, Timber::e)
        }
    }

    override fun attachView(view: SplashView, savedInstanceState: Bundle?) {
        // For example, if init finished on this instance but the restored bundle says false, the
        // OR below keeps true.
        val initDataFinished = initDataFinished
        val needProgressBar = needProgressBar
        super.attachView(view, savedInstanceState)
        // firstStart is saved state, so the splash-open analytics fires once and not again on
        // recreation.
        if (firstStart) {
            firstStart = false
            analytics.trackSplashScreenOpened()
            logger.log("splash_screen_opened", LogCategory.APP, level = LogLevel.INFO)
        }
        subscribeToAppUpdates()
        // Flags restored by the base class must not reset ones already set on this instance
        this.initDataFinished = initDataFinished or this.initDataFinished
        this.needProgressBar = needProgressBar or this.needProgressBar
        // With progress already needed, it is shown at once and no timer starts.
        if (this.needProgressBar) {
            (this.view)?.showProgress(true)
            return
        }
        (this.view)?.showProgress(false)
        // After 2000 ms, progress is shown and remembered; an error in the timer does the same, so
        // the indicator still appears.
        this.progressBarDisposable = Completable.timer(PROGRESS_BAR_DELAY, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            this.needProgressBar = true
            (this.view)?.showProgress(true)
        }) {
            var throwable: Throwable = it
            Timber.e(throwable)
            this.needProgressBar = true
            (this.view)?.showProgress(true)
        }
    }

    /**
     * Only the chain is cancelled here; if it had not finished, the next onForeground starts it
     * again because initDisposable is disposed.
     */
    override fun detachView(view: SplashView) {
        super.detachView(view)
        initDisposable.safeDispose()
        logger.log("splash_screen_closed", LogCategory.APP, level = LogLevel.INFO)
    }

    override fun onCallClick() {
        noInternetAnalytics.logAction(NoInternetScreen.SPLASH_SCREEN, NoInternetAction.CALL)
        // Dials the support number held by the client interactor.
        appUtils.callPhone(clientInteractor.getSupportPhoneNumber())
    }

    override fun onCheckInternetClick() {
        noInternetAnalytics.logAction(NoInternetScreen.SPLASH_SCREEN, NoInternetAction.CHECK_INTERNET)
        // Forces progress on, reruns the whole chain, then arms the 1 s check-internet loader,
        // which openNextScreen cancels on success.
        needProgressBar = true
        startInitialization()
        showProgressBarAfterDelay()
    }

    override fun onForeground() {
        foreground = true
        Timber.d("Data initialized: $initDataFinished")
        logger.log("splash_screen_foreground", LogCategory.APP, level = LogLevel.INFO)
        if (initDataFinished) {
            openNextScreen()
        } else if (initDisposable?.isDisposed != false) {
            startInitialization()
        }
    }

    override fun onBackground() {
        foreground = false
        logger.log("splash_screen_background", LogCategory.APP, level = LogLevel.INFO)
    }

    /**
     * Stores the notification for routing; a given orderId is selected and flagged as
     * status-changed before startup finishes.
     */
    override fun setLaunchData(notificationType: NotificationType?, orderId: String?, notificationData: FcmData?, source: LaunchSource?, screenParameters: ScreenParameters, screenName: String?) {
        analytics.trackAppLaunch(notificationType, source, screenParameters, screenName)
        this.notificationType = notificationType
        this.notificationData = notificationData
        if (orderId != null) {
            orderInteractor.selectOrder(orderId)
            orderInteractor.setOrderStatusChanged(orderId, true)
            logger.log("splash_screen_order_status_changed_notification_handled", LogCategory.APP, level = LogLevel.INFO)
        }
    }
}
