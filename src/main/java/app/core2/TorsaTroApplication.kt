/*
 * Sets up the Android application process: in the main process it injects its dependencies, resets
 * per-launch preferences and logging, and wires many streams (lifecycle state, notifications,
 * order creation, messaging tokens, updates, auth) into handlers that run on one main-thread
 * coroutine scope. Foreground and background transitions from appLifecycleObservable drive
 * onAppLifecycleStateChanged, which starts or stops network watching, region watching, module
 * watchers and log flushing. The lifecycleListeners list is shared by the state handler and
 * networkStateManager, and must be filled before the first state arrives. Subclasses add platform
 * setup through initPlatform, which runs after injection and stream wiring.
 */
package app.core2

import android.app.Application
import android.app.Notification
import android.content.Context
import android.os.Bundle
import app.adapter.ToggleViewFactory
import app.analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import auth.AuthInteractor
import app.blacklist.UserSettings
import app.core3.FeatureFlags
import app.core3.SchedulerProvider
import app.di5.DependenciesProvider
import app.di.AppComponentHolder
import app.di.AppNotificationSource
import app.di.search.OrderAnalyticsInteractor
import app.errorlogging.ErrorLogger
import app.android.extensions.getCurrentLocale
import app.android.extensions.isMainProcess
import app.payment.interactor.BankCardsInteractor
import app.informationscreen.di.OrderService
import app.init.AppInitializer
import app.log.FileLogger
import app.log.TaggedLogger
import app.logging.holder.LoggerHolder
import app.logging2.AppLogger
import app.logging2.CrashHandler
import app.logging2.DebugLogSink
import app.logging2.ReleaseLogSink
import app.main.di.MessagingProcessor
import app.messaging.MessagingTokenSource
import app.notification2.AppNotificationFactory
import app.order.calculation.OrderCalculationCoordinator
import app.order.helpers.SystemActionsHelper
import app.order.history.DeviceInfoProvider
import app.order.preparing.OrderSubmitter
import app.order.preparing.PreparingOrderInteractor
import app.order.session.OrderSessionSource
import app.order.tracking.CancelOrderInteractor
import order.converter.OrderMapperDefault
import app.payments.presentation.SPayHelper
import app.phone.PhoneTemplatesHelper
import app.settings.AppPreferences
import regions.RegionsInteractor
import app.remoteconfig.CmFirebaseRemoteConfig
import app.rx.subscribeBy
import app.servertime.ServerTimeClock
import app.settings2.DefaultSettings
import app.startup.Bootstrap
import tariffs2.TariffsInteractor
import app.update2.AppUpdateRepository
import app.watcher.BaseModuleWatcher
import app.configuration.AppConfigurationInteractor
import appconfig.CitySettingsHolder
import app.configuration.CitySettingsInteractor
import appconfig.CrossCitySettingsHolder
import app.configuration.CrossCitySettingsInteractor
import config.DefaultConfig
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.feature.inappnotifications.domain.entity.SystemAppNotificationData
import com.zennomex.notification.NotificationFactory
import com.zennomex.service.activeorder.OrderForegroundNotificationWatcher
import app.client.ClientPrefs
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import network.NetworkStateManager
import app.lifecycle.AppLifecycleObservable
import tgf.core.common.lifecycle.AppLifecycleState
import app.lifecycle.ForegroundDetector
import timber.log.Timber

/**
 * Abstract application class that exposes a dependency map through DependenciesProvider and
 * receives first-activity and save-state callbacks as a ForegroundDetector.ForegroundListener.
 */
abstract class TorsaTroApplication : Application(), DependenciesProvider, ForegroundDetector.ForegroundListener {

    /**
     * Not assigned in this class; reading it before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var dependencies: Map<Class<Any>, Any>

    /**
     * MainScope pairs a SupervisorJob with Dispatchers.Main, so every collector runs on the main
     * thread and one failing child does not cancel the others; the scope is never cancelled here.
     */
    private val applicationScope: CoroutineScope = MainScope()
    /**
     * Holds the latest region watcher so the next foreground transition can cancel it before
     * starting a new one.
     */
    private var regionUpdatesJob: Job? = null

    /**
     * Module watchers that are told about foreground and background changes and are also handed to
     * networkStateManager; rebuilt by setUpLifecycleListeners.
     */
    private val lifecycleListeners: ArrayList<BaseModuleWatcher> = ArrayList()

    /**
     * -1 means the app has not gone to background yet in this process; otherwise it holds the
     * wall-clock millis of the last background transition.
     */
    private var backgroundSince: Long = -1

    /**
     * These lateinit fields are filled by component.inject in onCreate; reading one earlier, or in
     * a non-main process where onCreate returns before injection, throws.
     */
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var createOrderInteractor: OrderSubmitter
    lateinit var clientPrefs: ClientPrefs
    lateinit var tariffsInteractor: TariffsInteractor

    lateinit var citySettingsInteractor: CitySettingsInteractor

    lateinit var crossCitySettingsInteractor: CrossCitySettingsInteractor

    lateinit var bankCardsInteractor: BankCardsInteractor
    lateinit var analyticsLib: AnalyticsTracker
    lateinit var dataLoaderInteractor: OrderSessionSource
    lateinit var fileLogger: FileLogger
    lateinit var clientInteractor: UserSettings
    lateinit var analytics: AnalyticsEvents
    lateinit var orderForegroundNotificationWatcher: OrderForegroundNotificationWatcher
    lateinit var errorLogger: ErrorLogger
    lateinit var inAppUpdateManager: AppUpdateRepository
    lateinit var appNotificationInteractor: AppNotificationSource
    lateinit var repositoryConfigWatcher: ToggleViewFactory
    lateinit var appUtils: SystemActionsHelper
    lateinit var sessionHashHolder: DeviceInfoProvider
    lateinit var appPrefs: AppPreferences
    lateinit var networkStateManager: NetworkStateManager
    lateinit var appConfiguration: AppConfigurationInteractor
    lateinit var sharedDependencies: OrderService
    lateinit var appLifecycleObservable: AppLifecycleObservable
    lateinit var orderAnalyticsInteractor: OrderAnalyticsInteractor
    lateinit var cancelOrderInteractor: CancelOrderInteractor
    lateinit var logger: TaggedLogger
    lateinit var cmFirebaseRemoteConfig: CmFirebaseRemoteConfig
    lateinit var authInteractor: AuthInteractor
    lateinit var appScheduler: SchedulerProvider
    lateinit var messagingProcessor: MessagingProcessor
    lateinit var regionsInteractor: RegionsInteractor
    lateinit var notificationManager: NotificationFactory
    lateinit var appNotificationBuilder: AppNotificationFactory
    lateinit var messagingRepository: MessagingTokenSource
    lateinit var orderCalculationCoordinator: OrderCalculationCoordinator

    /**
     * Delegates to the injected observable, so it only works after onCreate has injected the
     * fields.
     */
    fun getStartedActivitiesCount(): Int = appLifecycleObservable.getStartedActivitiesCount()

    /**
     * Clearing first keeps repeated calls from adding the three singletons twice; the config
     * watcher is started after the list is ready.
     */
    private fun setUpLifecycleListeners() {
        lifecycleListeners.clear()
        val listeners = listOf(
            OrderMapperDefault.instance,
            DefaultConfig.INSTANCE,
            DefaultSettings.INSTANCE,
        )
        lifecycleListeners += listeners

        repositoryConfigWatcher.start()
    }

    /**
     * Subclass hook called near the end of onCreate, after all streams are wired and before the
     * crash handler is installed.
     */
    protected abstract fun initPlatform()

    /**
     * Any Throwable from the four state reads is caught, so a failing describe call cannot stop
     * onCreate.
     */
    private fun logAppState() {

        try {
            Timber.tag("CmApp").i("solbeDor: ${preparingOrderInteractor.preparingOrder}")
            Timber.tag("CmApp").i("settings: ${citySettingsInteractor.describe()}")
            Timber.tag("CmApp").i("regions: ${regionsInteractor.getRegions()}")
            Timber.tag("CmApp").i("tariffs: ${tariffsInteractor.describeState()}")
        } catch (t: Throwable) {
        }
    }

    private fun handleInAppNotification(appNotification: AppNotificationEntity) {
    }

    /**
     * Only FOREGROUND takes the first branch; any other state is handled as background.
     */
    private fun onAppLifecycleStateChanged(newState: AppLifecycleState) {
        if (newState == AppLifecycleState.FOREGROUND) {
            Timber.tag("CmApp").i("Went foreground")
            logger.debug("app_foreground", "")
            startForegroundWatchers()
            startRegionUpdatesWatcher()
            lifecycleListeners.forEach { it.onForeground() }
            fileLogger.enablePeriodicFlush()
            // refresh the session hash after more than an hour in background
            if (backgroundSince != -1L && System.currentTimeMillis() - backgroundSince > TimeUnit.HOURS.toMillis(1L)) {
                // Example: backgrounded at time T and back at T plus 61 minutes gives 3,660,000
                // ms, which exceeds 3,600,000 and refreshes; exactly 60 minutes does not, because
                // the test is strict.
                sessionHashHolder.refreshCache()
            }
            // Launched on the scope so template preloading does not hold up the rest of the state
            // handling.
            applicationScope.launch {
                PhoneTemplatesHelper.preloadDefaultTemplate(this@TorsaTroApplication)
            }
        } else {
            Timber.tag("CmApp").i("Went background")
            logger.debug("app_background", "")
            // Network watching is stopped and the module watchers are told before the log flush,
            // so their background logging is included in that flush.
            stopForegroundWatchers()
            lifecycleListeners.forEach { it.onBackground() }
            fileLogger.flush()
            // A downloaded update is installed only on a move to background.
            completeUpdateIfNeeded()
            orderAnalyticsInteractor.addLeadIfNeed()

            orderAnalyticsInteractor.addCancelToOrderingIfNeed()
            orderAnalyticsInteractor.addTruckConsultationIfNeed()
            // Recorded on every background transition and read on the next foreground to decide on
            // the session hash refresh.
            backgroundSince = System.currentTimeMillis()
            // Because the flag is cleared only when the app goes to background, it stays true for
            // the whole first foreground session.
            if (appPrefs.isFirstLaunch2()) {
                appPrefs.setFirstLaunch(false)
            }
        }
    }

    /**
     * Shows the entity as an in-app notification, then passes it to handleInAppNotification.
     */
    private fun handleAppNotification(entity: AppNotificationEntity) {
        notificationManager.showInAppNotification(entity)
        handleInAppNotification(entity)
    }

    /**
     * Builds a system notification from the title, subtitle and deeplink and posts it under the id
     * carried in the data.
     */
    private fun handleSystemNotification(data: SystemAppNotificationData) {
        val notification: Notification = notificationManager.createSystemNotification(data.title, data.subtitle, data.deeplink)
        notificationManager.showNotification(data.notificationId, notification)
    }

    /**
     * The order id is not used; each emission of the countdown flow refreshes the session hash
     * cache.
     */
    private fun onOrderCreated(orderId: Long) {
        sessionHashHolder.refreshCache()
    }

    /**
     * Starts three analytics collectors on applicationScope; they are launched once from onCreate
     * and run for the life of the scope.
     */
    private fun startAnalyticWatcher() {
        bankCardsInteractor.observeCards().onEach {
            analytics.trackBankCardsCount(it.getCards().size)
        }.launchIn(applicationScope)

        clientInteractor.observeSettings().onEach { clientInfo ->
            clientInfo?.let {
                // Null settings are skipped, and an empty email is tracked as false.
                analytics.trackEmailFilled(it.getEmail().length > 0)
            }
        }.launchIn(applicationScope)

        // Example: an order created 12.9 minutes ago gives 12, because the integer division
        // truncates; a missing creation time gives 0.
        cancelOrderInteractor.getCancelReasonsFlow().onEach { state ->
            val timeAfterOrderCreatedMinutes: Int =
                state.getOrderCreatedAt()?.let {
                    ((ServerTimeClock.currentTimeMillis() - it.timeInMillis) / 1000 / 60).toInt()
                } ?: 0
            // Example: an order date 30 minutes ahead gives 30; an order date already passed gives
            // a negative count.
            val timeAfterOrderForMinutes: Int =
                ((state.getOrderDate().timeInMillis - ServerTimeClock.currentTimeMillis()) / 1000 / 60).toInt()
            analytics.trackOrderCanceled(
                timeAfterOrderForMinutes,
                timeAfterOrderCreatedMinutes,
                state.isDriverAssigned(),
                state.isDriverArrived()
            )
        }.launchIn(applicationScope)
    }

    private fun startRegionUpdatesWatcher() {
        // Runs on every move to foreground; the previous watcher is cancelled so only one clears the session.
        regionUpdatesJob?.cancel()
        // Each region emission launches its own coroutine to clear the session, so the collector
        // does not wait for clearSession; the job keeps running in background until the next
        // foreground cancels it.
        regionUpdatesJob = regionsInteractor.observeRegions().onEach {
            applicationScope.launch {
                dataLoaderInteractor.clearSession()
            }
        }.launchIn(applicationScope)
    }

    /**
     * The downloaded check is synchronous, while the install itself runs in a coroutine on the
     * scope.
     */
    private fun completeUpdateIfNeeded() {
        if (inAppUpdateManager.isUpdateDownloaded()) {
            AppLogger.instance.verbose("app_update", "app_update_background_complete_update")
            applicationScope.launch {
                inAppUpdateManager.installUpdate()
            }
        }
    }

    /**
     * Registers the same lifecycleListeners list that stopForegroundWatchers later unregisters.
     */
    private fun startForegroundWatchers() {
        networkStateManager.registerWatchers(lifecycleListeners)
        networkStateManager.start()
    }

    private fun stopForegroundWatchers() {
        networkStateManager.unregisterWatchers(lifecycleListeners)
        networkStateManager.stop()
    }

    /**
     * Restores the preparing order only when a saved Bundle is given.
     */
    override fun onFirstActivityCreated(savedInstanceState: Bundle?) {
        Timber.tag("CmApp").i("onApplicationCreated")
        savedInstanceState?.let {
            preparingOrderInteractor.restoreState(it)
            Timber.tag("CmApp").i("restored solbeDor: ${preparingOrderInteractor.preparingOrder}")
        }
    }

    /**
     * Writes the preparing order into the Bundle that onFirstActivityCreated reads back.
     */
    override fun onSaveState(savedInstanceState: Bundle) {
        Timber.tag("CmApp").i("onApplicationSaveInstanceState")
        preparingOrderInteractor.saveState(savedInstanceState)
    }

    override fun onCreate() {
        super.onCreate()

        // Set before the process check so getContext works in every process, not only the main
        // one.
        context = this
        Bootstrap.init(this)
        // Processes other than the main one stop after Bootstrap, so no injection happens and the
        // lateinit fields stay unset there.
        if (!this.isMainProcess()) {
            return
        }
        AppInitializer.initialize(this)
        val component = AppComponentHolder.getAppComponent(this)
        // Injection must come before any use of the lateinit fields below.
        component.inject(this)
        setUpLifecycleListeners()
        // A new session id is generated on every main-process start.
        appPrefs.setSessionId(appUtils.generateSessionId())
        appPrefs.updateAppInstallationId(appUtils.generateRequestId())
        appPrefs.setLocationPermissionAsked(false)
        appPrefs.setLocale(getCurrentLocale(this))
        // Placed after the preference writes so the error logger receives the ids just stored.
        errorLogger.init(this, appPrefs.getDeviceId2(), appPrefs.getSessionId2(), appPrefs.getDeviceId2())
        LoggerHolder.setLogger(fileLogger)
        CitySettingsHolder.setCitySettingsInteractor(citySettingsInteractor)
        CrossCitySettingsHolder.setCrossCitySettingsInteractor(crossCitySettingsInteractor)
        // The sink chosen depends on the debug flag; both write through fileLogger.
        if (FeatureFlags.isDebugMode) {
            Timber.plant(DebugLogSink(fileLogger))
        } else {
            Timber.plant(ReleaseLogSink(fileLogger))
        }

        // Collected only after setUpLifecycleListeners has filled the list, so the first state
        // reaches every module watcher.
        appLifecycleObservable
            .getState()
            .onEach {
                onAppLifecycleStateChanged(it)
            }
            .launchIn(applicationScope)

        // Notifications are read on the io scheduler and handled on the main thread; an error is
        // logged and, as usual in Rx, ends that subscription.
        appNotificationInteractor
            .getToastNotifications()
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.mainThread2())
            .subscribeBy(onNext = { handleAppNotification(it) }, onError = { Timber.e(it) })

        appNotificationInteractor
            .getSystemNotifications()
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.mainThread2())
            .subscribeBy(onNext = { handleSystemNotification(it) }, onError = { Timber.e(it) })

        createOrderInteractor
            .getCountdown()
            .onEach { onOrderCreated(it) }
            .launchIn(applicationScope)

        messagingRepository
            .getTokenFlow()
            .onEach { messagingProcessor.onNewToken(it) }
            .launchIn(applicationScope)

        messagingRepository
            .getStatusFlow()
            .onEach { messagingProcessor.onMessageReceived(it) }
            .launchIn(applicationScope)

        // Fetches the current token once at start; a null token is ignored and any exception is
        // swallowed.
        applicationScope.launch {
            try {
                val token = messagingRepository.fetchToken()
                if (token != null) {
                    messagingProcessor.onNewToken(token)
                }
            } catch (ignored: Throwable) {

            }
        }

        inAppUpdateManager
            .updateStatusFlow()
            .onEach {
                if (it) {
                    // Stores an app update notification on each true emission of the update status
                    // flow.
                    appNotificationInteractor.store(appNotificationBuilder.createAppUpdateNotification())
                }
            }
            .launchIn(applicationScope)

        authInteractor
            .getAuthState()
            .onEach { isAuth ->
                if (isAuth) {
                    analyticsLib.setString("user_id", authInteractor.getLastSendTimestamp().toString())
                    analyticsLib.setString("client_tkid", authInteractor.getLastSendTimestamp().toString())
                }
            }
            .launchIn(applicationScope)

        if (!clientPrefs.isAuthorized) {
            analytics.trackNotAuthLaunch()
        }
        orderForegroundNotificationWatcher.startWatching()
        initPlatform()
        // Installed after initPlatform, so crashes before this line go to the handler that was set
        // before.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(logger, fileLogger))
        Timber.tag("CmApp").i("onCreate")
        logAppState()
        fileLogger.flush()

        // Registered near the end of onCreate, so activity callbacks are routed to
        // ForegroundDetector from here on.
        registerActivityLifecycleCallbacks(ForegroundDetector(this))
        startAnalyticWatcher()
        cmFirebaseRemoteConfig.activate()
        SPayHelper.init(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Timber.tag("CmApp").i("onLowMemory")
    }

    companion object {

        private val ntpServers: List<String> = listOf(
            "time.google.com",

            "ntp1.vniiftri.ru",

            "ntp2.vniiftri.ru",

            "ntp1.niiftri.irkutsk.ru",

            "vniiftri2.khv.ru"
        )

        /**
         * Assigned at the start of onCreate; getContext called before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var context: Context

        fun getContext(): Context {
            return context
        }
    }
}
