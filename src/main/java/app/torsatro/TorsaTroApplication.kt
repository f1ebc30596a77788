/*
 * Sets up the whole app process at start and drives the work that happens on each move between
 * foreground and background. onCreate sets the shared context and runs Bootstrap in every process,
 * but it continues only in the main process. There it initializes the component, preferences,
 * logging and analytics, then subscribes a set of flows in applicationScope. The lifecycle state
 * flow feeds onAppLifecycleStateChanged, which attaches or detaches the lifecycleListeners list
 * from networkStateManager, notifies the same list, flushes logs and sends order analytics.
 * Subclasses supply injectDependencies, and every lateinit field must be set before its first
 * read, or it throws.
 */
package app.torsatro

import android.app.Application
import android.content.Context
import android.os.Bundle
import activeorders.CancellationRepository
import analytics.AnalyticsService
import app.analytics3.RequestErrorReporter
import app.analytics.AppEventTracker
import app.client2.ProfileSettings
import app.common.RepositoryConfigWatcher
import app.configuration.AppConfigurationInteractor
import app.configuration.CitySettingsHolder
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.configuration.SettingsInteractorHolder
import app.core.resources.BuildFlavor
import app.core.resources.SchedulerProvider
import app.di.AppComponentHolder
import app.di3.ComponentDependenciesProvider
import app.helpers.DeviceHelper
import app.inappupdate.model.AppUpdateRepository
import app.order.domain.OrderRepository
import app.order.mapping.NullOrderMapper
import app.order.preparing.BusinessCardZalogGate
import app.order.preparing.PreparingOrderPresenter
import app.payment.interactor.BankCardsInteractor
import app.phone2.PhoneTemplatesHelper
import app.profile.ActiveOrdersSource
import app.service.di.DeviceIdProvider
import app.settings.AppPreferences
import app.ui.insets.primaryLocale
import app.ui.insets.isMainProcess
import app.network4.NetworkStateManager
import app.payments.presentation.SPayHelper
import appinit.AppInitializer
import app.log.FileLogger
import logging.Logger
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import appstart.Bootstrap
import auth.AuthInteractor
import calculation.CalculationInteractor
import app.time.NtpClock
import config.DefaultConfig
import errorlog.ErrorLogger
import interaction.SharedDefault
import logging.GlobalLoggerSetter
import logging2.DefaultLogger as AnalyticsLogger
import logging2.FileLoggingReleaseTree
import logging2.FileLoggingTree
import logging2.LoggingUncaughtExceptionHandler
import app.messages2.MessagingProcessor
import messaging2.MessagingDataSource
import network.httpclient.ResponseHandlerRegistry
import app.di.search.OrderAnalyticsInteractor
import regions.RegionsInteractor
import remoteconfig.CmFirebaseRemoteConfig
import tariffs2.TariffsInteractor
import app.lifecycle.ActivityLifecycleTracker
import app.lifecycle.AppLifecycleObservable
import app.lifecycle.AppState as AppLifecycleState
import tgf.feature.inappnotification.AppNotificationController
import timber.log.Timber
import watcher.ModuleWatcher
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

abstract class TorsaTroApplication : Application(), ComponentDependenciesProvider, ActivityLifecycleTracker.LifecycleListener {
    @Inject
    lateinit var appUtils: DeviceHelper

    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var analytics: AppEventTracker

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var appLifecycleObservable: AppLifecycleObservable

    @Inject
    lateinit var errorLogger: ErrorLogger

    @Inject
    lateinit var appNotificationController: AppNotificationController

    @Inject
    lateinit var pushNotificationManager: com.zennomex.notification.AppNotificationFactory

    @Inject
    lateinit var appNotificationBuilder: AppNotificationBuilder

    @Inject
    lateinit var regionsInteractor: RegionsInteractor

    @Inject
    lateinit var messagingRepository: MessagingDataSource

    @Inject
    lateinit var orderForegroundNotificationWatcher: com.zennomex.service.activeorder.OrderForegroundNotificationWatcher

    @Inject
    lateinit var startupReporter: SchedulerProvider

    @Inject
    lateinit var createOrderInteractor: BusinessCardZalogGate

    @Inject
    lateinit var networkStateManager: NetworkStateManager

    @Inject
    lateinit var sessionHashHolder: DeviceIdProvider

    @Inject
    lateinit var fileLogger: FileLogger

    @Inject
    lateinit var preparingOrderInteractor: PreparingOrderPresenter

    @Inject
    lateinit var citySettingsInteractor: CitySettingsInteractor

    @Inject
    lateinit var crossCitySettingsInteractor: CrossCitySettingsInteractor

    @Inject
    lateinit var tariffsInteractor: TariffsInteractor

    @Inject
    lateinit var messagingProcessor: MessagingProcessor

    @Inject
    lateinit var orderNotifier: CalculationInteractor

    @Inject
    lateinit var routeInteractor: OrderRepository

    @Inject
    lateinit var cmRepositoryResponseHandler: RequestErrorReporter

    @Inject
    lateinit var authInteractor: AuthInteractor
    /**
     * MainScope runs on the main dispatcher with a SupervisorJob, so one failing collector does
     * not cancel the others. Nothing here cancels the scope, so its collectors live as long as the
     * process. Coroutines launched from onCreate start only after onCreate returns, because they
     * are posted to the main looper.
     */
    private val applicationScope = MainScope()
    /**
     * Holds the current region watcher so that startRegionUpdatesWatcher can cancel it before
     * starting a new one; it stays null until the first foreground.
     */
    private var regionUpdatesJob: Job? = null
    @Inject
    lateinit var inAppUpdateManager: AppUpdateRepository
    /**
     * The same list is notified on foreground and background and is also handed to
     * networkStateManager, so anything added here receives both kinds of callback.
     */
    private val lifecycleListeners = ArrayList<ModuleWatcher>()
    /**
     * -1 means the app has not yet gone to background in this process, which keeps the first
     * foreground from refreshing device ids.
     */
    private var lastBackgroundTime: Long = -1
    @Inject
    lateinit var geoSettingsInteractor: AppConfigurationInteractor
    @Inject
    lateinit var bankCardsInteractor: BankCardsInteractor
    @Inject
    lateinit var orderAnalyticsInteractor: OrderAnalyticsInteractor
    @Inject
    lateinit var cancelOrderInteractor: CancellationRepository
    @Inject
    lateinit var clientInteractor: ProfileSettings
    @Inject
    lateinit var cmFirebaseRemoteConfig: CmFirebaseRemoteConfig
    @Inject
    lateinit var repositoryConfigWatcher: RepositoryConfigWatcher
    @Inject
    lateinit var dataLoaderInteractor: ActiveOrdersSource
    @Inject
    lateinit var dependencies: Map<Class<*>, Any>
    @Inject
    lateinit var analyticsLib: AnalyticsService

    /**
     * Clearing first means a second call rebuilds the list rather than adding each listener twice.
     */
    private fun setupLifecycleListeners() {
        lifecycleListeners.clear()
        lifecycleListeners.add(NullOrderMapper)
        lifecycleListeners.add(DefaultConfig)
        lifecycleListeners.add(SharedDefault)
        repositoryConfigWatcher.start()
    }

    /**
     * Any Throwable from the describe calls is swallowed, so this diagnostic logging cannot stop
     * onCreate.
     */
    private fun logPreparedState() {
        try {
            Timber.tag("CmApp").i("solbeDor: ${preparingOrderInteractor.preparingOrder}")
            Timber.tag("CmApp").i("settings: ${citySettingsInteractor.describe()}")
            Timber.tag("CmApp").i("regions: ${regionsInteractor.describe()}")
            Timber.tag("CmApp").i("tariffs: ${tariffsInteractor.describe()}")
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Any state other than FOREGROUND is handled as background.
     */
    private fun onAppLifecycleStateChanged(newState: AppLifecycleState) {
        if (newState == AppLifecycleState.FOREGROUND) {
            Timber.tag("CmApp").i("Went foreground")
            logger.logEvent("app_foreground", "")
            // Network listeners are attached only while in foreground and detached in the
            // background branch, so the two branches must stay paired.
            registerNetworkListeners()
            startRegionUpdatesWatcher()
            for (listener in lifecycleListeners) {
                listener.onForeground()
            }
            fileLogger.enablePeriodicLogFlush()
            // Refresh the device ids after more than an hour in background
            if (lastBackgroundTime != -1L && System.currentTimeMillis() - lastBackgroundTime > TimeUnit.HOURS.toMillis(1)) {
                sessionHashHolder.refreshDeviceIds()
            }
            // A new load is launched on each foreground and does not wait for an earlier one to
            // finish.
            applicationScope.launch { PhoneTemplatesHelper.loadDefaultTemplate(this@TorsaTroApplication) }
        } else {
            Timber.tag("CmApp").i("Went background")
            logger.logEvent("app_background", "")
            unregisterNetworkListeners()
            for (listener in lifecycleListeners) {
                listener.onBackground()
            }
            fileLogger.flush()
            completeUpdateIfNeed()
            // The lead, the cancel-to-ordering and the truck consultation are sent (if needed) in
            // that order each time the app goes to background.
            orderAnalyticsInteractor.addLeadAIfNeed()
            orderAnalyticsInteractor.addCancelToOrderingIfNeed()
            orderAnalyticsInteractor.addTruckConsultationIfNeed()
            // The timestamp is taken after the analytics calls. The next foreground compares
            // against it, so a gap of 61 minutes refreshes ids and a gap of 59 does not.
            lastBackgroundTime = System.currentTimeMillis()
            // Only the first background transition in a process clears the flag, and after that
            // the check stays false.
            if (appPrefs.isFirstLaunch) {
                appPrefs.isFirstLaunch = false
            }
        }
    }

    /**
     * Each emission of observeZalogAmount triggers a device id refresh; the emitted value is not
     * read.
     */
    private fun onOrderCreated(orderId: Long) {
        sessionHashHolder.refreshDeviceIds()
    }

    /**
     * Three independent collectors run in applicationScope for the life of the process, each
     * turning a data flow into analytics calls.
     */
    private fun startAnalyticWatcher() {
        val collectBankCardsCount = bankCardsInteractor.getCardsFlow()
            .onEach { payMethods -> analytics.logBankCardsCount(payMethods.getCards().size) }
        collectBankCardsCount.launchIn(applicationScope)
        clientInteractor.flow
            .onEach { client ->
                if (client != null) {
                    // A null client is skipped, and an empty email is logged as false.
                    analytics.logEmailFilled(!client.email.isEmpty())
                }
            }
            .launchIn(applicationScope)
        cancelOrderInteractor.getCancelReasonsFlow()
            .onEach { reason ->
                val orderCreatedAt = reason.orderCreatedAt
                // Minutes elapsed since the order was created, truncated by integer division: 90
                // seconds gives 1, and a missing creation time gives 0.
                val timeActivate = if (orderCreatedAt != null) ((NtpClock.currentTimeMillis() - orderCreatedAt.timeInMillis) / 60000).toInt() else 0
                val timeToArrive =
                    ((reason.orderDate.timeInMillis - NtpClock.currentTimeMillis()) / 60000).toInt()
                analytics.logOrderCanceled(reason.orderId, reason.cityId, timeToArrive, timeActivate, reason.isDriverAssigned, reason.isDriverArrived)
            }
            .launchIn(applicationScope)
    }

    private fun registerNetworkListeners() {
        // Adds the same ModuleWatcher list that receives foreground and background calls;
        // unregisterNetworkListeners removes it again.
        networkStateManager.addAllListeners(lifecycleListeners)
        networkStateManager.start()
    }

    private fun startRegionUpdatesWatcher() {
        // Runs on every move to foreground; the previous watcher is cancelled so only one refreshes orders.
        regionUpdatesJob?.cancel()
        regionUpdatesJob = regionsInteractor.observeRegionChanges()
            .onEach {
                // Each region change launches its own refresh without waiting, so refreshes from
                // quick successive changes can overlap.
                applicationScope.launch { dataLoaderInteractor.refreshOrders() }
            }
            .launchIn(applicationScope)
    }

    private fun unregisterNetworkListeners() {
        networkStateManager.removeAllListeners(lifecycleListeners)
        networkStateManager.stop()
    }

    private fun completeUpdateIfNeed() {
        // Runs only on the move to background and only when an update is already downloaded;
        // completing it is launched asynchronously.
        if (inAppUpdateManager.isUpdateDownloaded()) {
            AnalyticsLogger.logEvent("app_update", "app_update_background_complete_update")
            applicationScope.launch { inAppUpdateManager.completeUpdate() }
        }
    }

    val sessionHashCode: Int
        get() = appLifecycleObservable.getActivityCount()

    /**
     * Called through ActivityLifecycleTracker. State is restored only when a saved bundle exists,
     * so a fresh start keeps whatever preparingOrderInteractor already holds.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        Timber.tag("CmApp").i("onApplicationCreated")
        if (savedInstanceState != null) {
            preparingOrderInteractor.restoreState(savedInstanceState)
            Timber.tag("CmApp").i("restored solbeDor: ${preparingOrderInteractor.preparingOrder}")
        }
    }

    override val componentDependencies: Map<Class<*>, Any>
        get() = dependencies

    /**
     * Counterpart of onCreated. Whatever saveState writes into the bundle is what restoreState
     * reads back later.
     */
    override fun onSaveState(savedInstanceState: Bundle) {
        Timber.tag("CmApp").i("onApplicationSaveInstanceState")
        preparingOrderInteractor.saveState(savedInstanceState)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the process check, so context is available in secondary processes too, even
        // though they skip the rest of onCreate.
        Companion.context = this
        Bootstrap.init(this)
        // Secondary processes stop here, after Bootstrap, without the component, flows or
        // callbacks.
        if (!isMainProcess()) return
        AppInitializer.initialize(this)
        AppComponentHolder.getOrCreateAppComponent(this).initialize(this)
        setupLifecycleListeners()
        val ap = appPrefs
        // Each main-process start gets a new session id and installation request id and resets the
        // location prompt flag, before errorLogger reads those preferences below.
        ap.sessionId = appUtils.newSessionId()
        ap.updateAppInstallationId(appUtils.newRequestId())
        ap.isLocationPermissionAsked = false
        ap.setLocale(primaryLocale)
        errorLogger.initialize(
            this,
            appPrefs.deviceId,
            appPrefs.sessionId,
            appPrefs.deviceId
        )
        // The file logger and settings holders are set globally before the Timber trees are
        // planted and before any flows start emitting.
        GlobalLoggerSetter.setLogger(fileLogger)
        CitySettingsHolder.setCitySettingsInteractor(citySettingsInteractor)
        SettingsInteractorHolder.setInteractor(crossCitySettingsInteractor)
        val debugBuild = BuildFlavor.isDebugBuild()
        if (debugBuild) {
            Timber.plant(FileLoggingTree(fileLogger))
        } else {
            Timber.plant(FileLoggingReleaseTree(fileLogger))
        }
        // The collection actually starts only after onCreate returns, and by then both activity
        // callbacks below are registered.
        appLifecycleObservable.getState()
            .onEach(::onAppLifecycleStateChanged)
            .launchIn(applicationScope)
        createOrderInteractor.observeZalogAmount()
            .onEach(::onOrderCreated)
            .launchIn(applicationScope)
        messagingRepository.tokenFlow()
            .onEach(messagingProcessor::onTokenRefreshed)
            .launchIn(applicationScope)
        messagingRepository.messageFlow()
            .onEach(messagingProcessor::onPushMessage)
            .launchIn(applicationScope)
        // A one-time token fetch at startup, alongside tokenFlow. A null token is skipped, and any
        // failure is swallowed.
        applicationScope.launch {
            try {
                val token = messagingRepository.fetchToken()
                if (token != null) {
                    messagingProcessor.onTokenRefreshed(token)
                }
            } catch (ignored: Throwable) {
            }
        }
        inAppUpdateManager.observeInstallState()
            .onEach {
                // Shows the complete-update notification each time the install state emits true;
                // false emissions do nothing.
                if (it) {
                    appNotificationController.showNotification(
                        appNotificationBuilder.createCompleteAppUpdate()
                    )
                }
            }
            .launchIn(applicationScope)
        authInteractor.getLoginState()
            .onEach {
                if (it) {
                    // On each emission of true, the user id and both user properties are set to
                    // the same getStoredTimestamp string; false emissions change nothing.
                    analyticsLib.setUserId(authInteractor.getStoredTimestamp().toString())
                    analyticsLib.setUserProperty(
                        "user_id",
                        authInteractor.getStoredTimestamp().toString()
                    )
                    analyticsLib.setUserProperty(
                        "client_tkid",
                        authInteractor.getStoredTimestamp().toString()
                    )
                }
            }
            .launchIn(applicationScope)
        if (!clientInteractor.isAuthorized()) analytics.logNotAuthLaunch()
        orderForegroundNotificationWatcher.watch()
        injectDependencies()
        // Replaces the process-wide default handler, so uncaught exceptions go through
        // LoggingUncaughtExceptionHandler with both loggers.
        Thread.setDefaultUncaughtExceptionHandler(
            LoggingUncaughtExceptionHandler(
                logger,
                fileLogger
            )
        )
        Timber.tag("CmApp").i("onCreate")
        logPreparedState()
        // Flushes the startup log entries written by logPreparedState and the lines before it.
        fileLogger.flush()
        ResponseHandlerRegistry.addResponseHandler(cmRepositoryResponseHandler)
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker(this))
        // The app's foreground/background state (collected above) comes from the activities' start and stop.
        registerActivityLifecycleCallbacks(appLifecycleObservable)
        startAnalyticWatcher()
        // Remote config is activated last, after every collector and callback has been set up.
        cmFirebaseRemoteConfig.activate()
        SPayHelper.init(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Timber.tag("CmApp").i("onLowMemory")
    }

    /**
     * Implemented by each concrete application subclass and called from onCreate after the flow
     * subscriptions are in place.
     */
    protected abstract fun injectDependencies()

    companion object {
        private val ntpServers: MutableList<String> =
            mutableListOf("time.google.com", "ntp1.vniiftri.ru", "ntp2.vniiftri.ru", "ntp1.niiftri.irkutsk.ru", "vniiftri2.khv.ru")

        // Set at the very start of onCreate. Reading it before then throws, because it is
        // lateinit.
        lateinit var context: Context
            private set
    }
}
