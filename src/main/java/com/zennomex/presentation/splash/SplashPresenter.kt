/*
 * Presenter for the splash screen that decides which screen to open after launch. setStartupParams
 * stores the push type, message data and startup action, and analytics records the launch source.
 * onFirstViewAttach sends logged-out users to the auth screen or starts a data load, while
 * onForeground collects loader states and onBackground cancels both jobs. When the loader reports
 * DataInitialized, routeFromPush opens a screen for the stored push type, falling back to the main
 * screen. The stored values are read only at routing time, so setStartupParams must run before
 * loading finishes to affect where the user lands.
 */
package com.zennomex.presentation.splash

import com.zennomex.logger.Analytics
import auth.AuthInteractor
import client.ClientInteractor
import com.zennomex.entity.FcmDriverChatData
import com.zennomex.entity.FcmMessageData
import com.zennomex.entity.FcmRateOrderData
import com.zennomex.entity.FcmSupportChatData
import com.zennomex.entity.PushType
import com.zennomex.presentation.entity.MainStartupAction
import dataloader.DataLoader
import debug.DebugLog
import injection.AppComponentHolder
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.log.FileLogger
import logging.Logger
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import order.OrderInteractor
import display.ScreenParameters
import splash.SplashView
import tgf.core.order.domain.entity.AccessCheck
import tgf.core.order.domain.entity.AccessStatus
import tgf.core.order.domain.entity.DataInitialized
import tgf.core.order.domain.entity.DataLoaderState
import theme.ThemeColor
import tracking.Tracker

@InjectViewState
class SplashPresenter : MvpPresenter<SplashView>() {

    @Inject
    lateinit var tracker: Tracker

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var clientInteractor: ClientInteractor

    @Inject
    lateinit var dataLoader: DataLoader

    @Inject
    lateinit var orderInteractor: OrderInteractor

    @Inject
    lateinit var fileLogger: FileLogger

    @Inject
    lateinit var authInteractor: AuthInteractor

    private var isForeground = false
    /**
     * Set only on DataInitialized and never cleared, so once true, every later onForeground routes
     * at once instead of reloading.
     */
    private var isDataInitialized = false

    private var pushType: PushType? = null
    private var fcmMessageData: FcmMessageData? = null
    private var startupAction: MainStartupAction? = null

    /**
     * Kept so loadData can skip starting a second load while one is still running; onBackground
     * cancels it.
     */
    private var loadDataJob: Job? = null
    private var dataFlowJob: Job? = null

    private var logoClickCount = 0
    private var easterEggShown = false
    /**
     * The value -1 means no tap has happened yet, so the first tap always counts instead of
     * resetting.
     */
    private var lastLogoClickTime = -1L

    init {
        AppComponentHolder.getComponent()
            .splashScreenComponent()
            .inject(this)
    }

    private fun openSupportChat() {
        // Like the driver chat and rate order paths, falls back to the main screen when the message
        // data is missing or of another type.
        val data = fcmMessageData
        if (data is FcmSupportChatData) {
            viewState.showSupportChat(data)
        } else {
            openMainScreen()
        }
    }

    /**
     * Push takes priority over shortcut, so a launch with both a push type and a shortcut is
     * reported as "push".
     */
    private fun getSourceName(fromPush: PushType?, fromShortcut: String?): String = when {
        fromPush != null -> "push"
        fromShortcut != null -> "shortcut"
        else -> "desktop"
    }

    /**
     * Both this method and onForeground may call loadData; the job guard there keeps that to one
     * running load.
     */
    private fun initSplash() {
        logger.log("splash_screen_init_started", "")
        if (!clientInteractor.isLoggedIn()) {
            openAuthScreen()
            viewState.showAuthScreen()
        } else {
            loadData()
        }
    }

    /**
     * A new IO job starts only when there is no job yet or the previous one has finished or been
     * cancelled, for example by onBackground.
     */
    private fun loadData() {
        if (clientInteractor.isLoggedIn()) {
            val loadDataJob = this.loadDataJob
            if (loadDataJob == null || !loadDataJob.isActive) {
                this.loadDataJob = presenterScope.launch(Dispatchers.IO) {
                    dataLoader.load()
                }
            }
        }
    }

    private fun openAuthScreen() {
        logger.log("splash_screen_open_auth_screen_requested", "")
    }

    private fun initPlaceholder() {
    }

    /**
     * Anything that is not driver chat data, including null, falls back to the main screen.
     */
    private fun openDriverChat() = fcmMessageData.let {
        if (it is FcmDriverChatData) {
            viewState.showDriverChat(it.orderId(), it.driverId(), it.message())
        } else {
            openMainScreen()
        }
    }

    private fun openFiscalReceipt() {
    }

    private fun openMainScreen() {
        logger.log("splash_screen_open_main_screen_requested", "")
        analytics.trackMainScreen()
        startupAction?.let {
            viewState.showMainScreenWithStartup(it)
        } ?: viewState.showMainScreen()
        }

    private fun openRateOrder() = fcmMessageData.let {
        if (it is FcmRateOrderData) {
            viewState.showRateOrder(it.orderId(), it.orderType())
        } else {
            openMainScreen()
        }
    }

    fun setStartupParams(
        fromPush: PushType?,
        fromShortcut: String?,
        orderId: Long?,
        fcmMessageData: FcmMessageData?,
        startupAction: MainStartupAction?,
        themeColor: ThemeColor?,
        screenParameters: ScreenParameters,
        deeplink: String?
    ) {
        analytics.trackStartup(getSourceName(fromPush, fromShortcut), themeColor, screenParameters, deeplink)
        this.pushType = fromPush
        this.fcmMessageData = fcmMessageData
        this.startupAction = startupAction
    }

    /**
     * The flag is set before routing so that a later onForeground skips the loader.
     * AccessStatus.NO leaves the user on the splash screen.
     */
    private fun onLoadingStateChanged(state: DataLoaderState) {
        when (state) {
            is DataInitialized -> {
                isDataInitialized = true
                routeFromPush()
                orderInteractor.reset()
            }
            is AccessCheck -> {
                when (state.status) {
                    AccessStatus.NO -> {}
                    AccessStatus.USER_IN_BLACK_LIST -> viewState.showAccountBlocked()
                    AccessStatus.PASS_AUTHORIZATION -> {
                        openAuthScreen()
                        viewState.showAuthScreen()
                    }
                }
            }
        }
    }

    fun onAccountBlockedDialogDismissed() {
        // The auth screen is shown only after logout returns inside the coroutine.
        presenterScope.launch {
            authInteractor.logout()
            openAuthScreen()
            viewState.showAuthScreen()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        analytics.trackStart()
        logger.log("splash_screen_opened", "")
        initPlaceholder()
        initSplash()
    }

    // Five quick taps on the logo upload the file log, once per presenter.
    fun onLogoClick() {
        // Taps under 500 ms apart raise the count, and a slower tap resets it to 0. For example,
        // taps at 0, 100, 200, 300 and 400 ms count 1 to 5 and trigger the upload on the fifth,
        // while after a pause the pausing tap counts 0, so six taps are needed.
        if (lastLogoClickTime != -1L && System.currentTimeMillis() - lastLogoClickTime >= 500) {
            logoClickCount = 0
        } else {
            logoClickCount++
        }
        lastLogoClickTime = System.currentTimeMillis()

        if (logoClickCount < 5 || easterEggShown) {
            return
        }

        // Set before launching so any further taps return early, which limits the upload to once
        // per presenter.
        easterEggShown = true
        presenterScope.launch {
            fileLogger.upload(0)
        }
    }

    fun onBackground() {
        // isDataInitialized is kept, so returning to the foreground after loading finished routes
        // without reloading.
        dataFlowJob?.cancel()
        isForeground = false
        logger.log("splash_screen_background", "")
        loadDataJob?.cancel()
    }

    fun onForeground() {
        isForeground = true
        DebugLog.d("Data initialized: $isDataInitialized")

        logger.log("splash_screen_foreground", "")

        // Covers the return to the foreground after loading completed while the app was away.
        if (isDataInitialized) {
            routeFromPush()
        } else {
            // "!= true" treats both a missing job and a finished or cancelled job as needing a new
            // subscription.
            if (dataFlowJob?.isActive != true) {
                dataFlowJob = dataLoader
                    .states()
                    .onEach(::onLoadingStateChanged)
                    .launchIn(presenterScope)
            }

            // The state collector is set up before the load starts, so it is already active while
            // load runs.
            loadData()
        }
    }

    private fun routeFromPush() {
        if (!clientInteractor.isLoggedIn()) {
            openAuthScreen()
            viewState.showAuthScreen()
        } else {
            // A null pushType, as with a launch from the desktop or a shortcut, falls through to
            // the main screen.
            when (pushType) {
                PushType.DRIVER_CHAT_NEW_MESSAGE -> openDriverChat()
                PushType.SUPPORT_CHAT_NEW_MESSAGE -> openSupportChat()
                PushType.FISCAL_RECEIPT -> openFiscalReceipt()
                PushType.RATE_ORDER -> openRateOrder()
                else -> openMainScreen()
            }
        }
    }
}
