/*
 * Decides which screen follows the splash and queues that choice as a single event. A signed-out
 * user is sent to auth straight away. For a signed-in user, onForeground starts collecting the
 * loader's statusFlow and starts loadData. The first Ignore state then routes by the push type and
 * payload that initFromLaunch stored earlier. onBackground cancels both jobs, and the next
 * onForeground restarts them. After data is initialized, onForeground navigates directly.
 */
package com.zennomex.presentation.splash

import app.analytics.AppEventTracker
import app.settings4.AppLaunchInteractor
import auth.AuthInteractor
import app.client2.ProfileSettings
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.entity.FcmMessageType
import com.zennomex.presentation.entity.MainStartupAction
import app.profile.ActiveOrdersSource
import logging.Logger as DebugLog
import device.DeviceInfo
import push.fcm.FcmData
import push.fcm.FcmDriverChatData
import push.fcm.FcmRateOrderData
import push.fcm.FcmSupportChatData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import order.changes.SyncError as DataLoaderState
import order.changes.Solution
import app.log.FileLogger
import logging.Logger
import app.order.domain.OrderRepository
import app.theme2.ThemeMode

/**
 * Routes the splash screen. It waits for the data loader's Ignore state, then navigates by launch
 * push type, or goes to auth while the user is not signed in.
 */
class SplashViewModel(
    private val appLaunchInteractor: AppLaunchInteractor,
    private val logger: Logger,
    private val analytics: AppEventTracker,
    private val clientInteractor: ProfileSettings,
    private val dataLoader: ActiveOrdersSource,
    private val orderInteractor: OrderRepository,
    private val fileLogger: FileLogger,
    private val authInteractor: AuthInteractor
) : BaseViewModel<Unit>() {

    private var isForeground = false
    /**
     * Becomes true on the first Ignore state and is never reset. After that, a later onForeground
     * navigates at once without collecting the loader again.
     */
    private var isDataInitialized = false
    /**
     * These three are written only by initFromLaunch and are read when navigating. When they are
     * null, navigation ends at the plain main screen.
     */
    private var pushType: FcmMessageType? = null
    private var fcmMessageData: FcmData? = null
    private var startupAction: MainStartupAction? = null
    /**
     * onBackground cancels both jobs. onForeground starts them again if the data is not yet
     * initialized.
     */
    private var loadDataJob: Job? = null
    private var observeDataJob: Job? = null
    /**
     * These fields track rapid taps on the logo. They drive the one-time log upload in
     * onLogoClick.
     */
    private var logoClickCount = 0
    private var logoTapUnlocked: Boolean = false
    private var lastLogoClickTime = -1L

    override fun createState() = Unit

    override fun onInitialize() {
        super.onInitialize()
        analytics.logSplashOpen()
        logger.log("splash_screen_opened", "")
        prepareForStart()
        // For a signed-out user, this step queues the auth event before any foreground signal
        // arrives.
        startInitialization()
    }

    private fun prepareForStart() {
    }

    fun initFromLaunch(
        fromPush: FcmMessageType?,
        fromShortcut: String?,
        fcmMessageData: FcmData?,
        startupAction: MainStartupAction?,
        themeColor: ThemeMode?,
        screenParameters: DeviceInfo,
        deeplink: String?
    ) {
        analytics.logScreenLaunch(
            resolveLaunchSource(fromPush, fromShortcut),
            themeColor,
            screenParameters,
            deeplink
        )

        this.pushType = fromPush
        this.fcmMessageData = fcmMessageData
        this.startupAction = startupAction
    }

    /**
     * A push takes priority over a shortcut. When both are set, the result is "push". When neither
     * is set, the result is "desktop".
     */
    private fun resolveLaunchSource(pushType: FcmMessageType?, fromShortcut: String?): String {
        return when {
            pushType != null -> "push"
            fromShortcut != null -> "shortcut"
            else -> "desktop"
        }
    }

    private fun startInitialization() {
        logger.log("splash_screen_init_started", "")

        if (clientInteractor.isAuthorized()) {
            loadData()
        } else {
            openAuthScreen()
            singleEvents.enqueue(SplashAction.OpenAuthScreen)
        }
    }

    private fun loadData() {
        if (clientInteractor.isAuthorized()) {
            // Skips the call while an earlier load is still running, because onForeground can call
            // this again.
            if (loadDataJob?.isActive == true) {
                return
            }

            // This job only triggers the loader call. Its progress reaches this class through
            // statusFlow, which onForeground collects.
            loadDataJob = launch(Dispatchers.Main) {
                dataLoader.cancelOrders()
            }
        }
    }

    private fun openAuthScreen() {
        logger.log("splash_screen_open_auth_screen_requested", "")
    }

    private fun openMainScreen() {
        logger.log("splash_screen_open_main_screen_requested", "")
        analytics.logUnusedHook()
        // Reads the mutable property once so that the null check and the value passed on cannot
        // differ.
        val startupActionLocal = startupAction
        if (startupActionLocal != null) {
            singleEvents.enqueue(
                SplashAction.OpenMainScreenWithStartupAction(startupActionLocal)
            )
        } else {
            singleEvents.enqueue(SplashAction.OpenMainScreen)
        }
    }

    private fun openSupportChatScreen() {
        val fcmData = fcmMessageData
        // If the push type says support chat but the payload is a different type, the user gets
        // the main screen instead.
        if (fcmData is FcmSupportChatData) {
            singleEvents.enqueue(SplashAction.OpenSupportChatScreen(fcmData))
        } else {
            openMainScreen()
        }
    }

    private fun openDriverChatScreen() {
        val fcmData = fcmMessageData
        // Same fallback rule: a payload that does not match the push type sends the user to the
        // main screen.
        if (fcmData is FcmDriverChatData) {
            singleEvents.enqueue(
                SplashAction.OpenMainScreenWithDriverChat(
                    fcmData.cityId,
                    fcmData.orderId,
                    fcmData.driverId
                )
            )
        } else {
            openMainScreen()
        }
    }

    private fun openRateOrderScreen() {
        val fcmData = fcmMessageData
        if (fcmData is FcmRateOrderData) {
            singleEvents.enqueue(
                SplashAction.OpenMainScreenWithRateOrder(fcmData.cityId, fcmData.orderId)
            )
        } else {
            openMainScreen()
        }
    }

    private fun handleFiscalReceipt() {
    }

    fun onLogoClick() {
        // The first tap ever counts as 1. Each tap less than 500 ms after the previous one adds 1.
        // A slower tap resets the count to 0 and does not itself count. So after a pause it takes
        // 11 quick taps to reach 10, but from a fresh start it takes 10.
        if (lastLogoClickTime == -1L || System.currentTimeMillis() - lastLogoClickTime < 500) {
            logoClickCount++
        } else {
            logoClickCount = 0
        }

        lastLogoClickTime = System.currentTimeMillis()

        // logoTapUnlocked limits the upload to once per view model instance.
        if (logoClickCount >= 10 && !logoTapUnlocked) {
            logoTapUnlocked = true
            launch { fileLogger.sendLogs(0) }
        }
    }

    fun onBackground() {
        // The collector is cancelled together with the load job, so no state change is handled
        // while in the background.
        observeDataJob?.cancel()
        isForeground = false
        logger.log("splash_screen_background", "")
        loadDataJob?.cancel()
    }

    fun onForeground() {
        isForeground = true
        DebugLog.log("Data initialized: $isDataInitialized")
        logger.log("splash_screen_foreground", "")

        // Once data is initialized, navigation runs directly, so returning to the foreground after
        // a background trip still leaves the splash.
        if (isDataInitialized) {
            navigateByPushType()
        } else if (clientInteractor.isAuthorized()) {
            // A new user was sent to sign-in by startInitialization; the loading is a signed-in user's.
            // Prevents a second collector when the foreground signal comes repeatedly.
            if (observeDataJob?.isActive != true) {
                observeDataJob = dataLoader.statusFlow
                    .onEach(::onLoadingStateChanged)
                    .launchIn(this)
            }
            loadData()
        }
    }

    /**
     * A null state matches no branch and is ignored, as are all states other than the two handled.
     */
    private fun onLoadingStateChanged(state: DataLoaderState?) {
        when (state) {
            is DataLoaderState.Ignore -> {
                // The flag is set before navigating, so any later onForeground navigates without
                // collecting the loader again.
                isDataInitialized = true
                navigateByPushType()
                // The order is cleared only after the navigation event is queued.
                orderInteractor.clearOrder()
            }
            is DataLoaderState.SolvableError -> {
                when (state.solution) {
                    Solution.PASS_AUTHORIZATION -> {
                        openAuthScreen()
                        singleEvents.enqueue(SplashAction.OpenAuthScreen)
                    }
                    Solution.USER_IN_BLACK_LIST ->
                        singleEvents.enqueue(SplashAction.OpenAccountBlockedScreen)
                    // With Solution.NO, nothing is queued and the splash stays until another state
                    // arrives.
                    Solution.NO -> {
                        // do nothing
                    }
                }
            }
            else -> Unit
        }
    }

    private fun navigateByPushType() {
        // Authorization is checked again here because this method is reached both from
        // onForeground and from loader states.
        if (!clientInteractor.isAuthorized()) {
            openAuthScreen()
            singleEvents.enqueue(SplashAction.OpenAuthScreen)
            return
        }

        when (pushType) {
            // Each push handler falls back to openMainScreen when the payload does not match the
            // push type.
            FcmMessageType.RATE_ORDER -> openRateOrderScreen()
            FcmMessageType.DRIVER_CHAT_NEW_MESSAGE -> openDriverChatScreen()
            FcmMessageType.SUPPORT_CHAT_NEW_MESSAGE -> openSupportChatScreen()
            FcmMessageType.FISCAL_RECEIPT -> handleFiscalReceipt()
            else -> openMainScreen()
        }
    }

    fun onAccountBlockedDialogDismissed() {
        // The auth event is queued only after logout has returned inside the coroutine.
        launch {
            authInteractor.logout()
            openAuthScreen()
            singleEvents.enqueue(SplashAction.OpenAuthScreen)
        }
    }

}
