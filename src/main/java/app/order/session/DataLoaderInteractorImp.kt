package app.order.session

import app.android.extensions.containsAnyVararg
import activeorders.ActiveOrdersRepository as ActiveOrdersSource
import app.payment.interactor.PaymentsInteractor
import app.log.TaggedLogger
import app.profile.ActiveOrdersSource as DataLoaderInteractor
import core.result.BaseResult as StatusResult
import order.converter.OrderMapperDefault
import payment.errors.ApiErrorCode as AuthErrorCode
import payment.errors.PaymentError
import app.options.interactor.OptionsInteractor
import order.changes.SyncError as DataLoaderState
import order.changes.Solution as OrderSolution
import app.order2.OrderUpdateResult
import regions.RegionsInteractor
import tariffs2.TariffsInteractor
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.configuration.TruckSettingsInteractor as DomainController
import promo.interactor.PromoInteractor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.watcher.BaseModuleWatcher.ConnectionState as NetworkState
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFServiceGroup
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

//сессия реагирует на схему приложения: если что-то не загружено грузит
class DataLoaderInteractorImp(
    private val tariffsInteractor: TariffsInteractor,
    private val optionsInteractor: OptionsInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
    private val paymentsInteractor: PaymentsInteractor,
    private val truckSettingsInteractor: DomainController,
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val promoInteractor: PromoInteractor,
    private val logger: TaggedLogger
) : DataLoaderInteractor {
    //scope живет всегда, но не принимает внешние экзепшены
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + NoOpExceptionHandler())
    /**
     * Holds the state of the run started by cancelOrders; it starts as Dismiss and is exposed
     * unchanged as statusFlow, so collectors of statusFlow are the subscribers counted before an
     * automatic retry.
     */
    private val initialLoadState = MutableStateFlow<DataLoaderState?>(DataLoaderState.Dismiss)
    /**
     * Holds the state of the run started by refreshOrders, exposed as ordersFlow; Retry is emitted
     * when a run starts, then Ignore on success or SolvableError on failure.
     */
    private val regionLoadState = MutableStateFlow<DataLoaderState?>(DataLoaderState.Dismiss)
    /**
     * Per-task progress of the run started by cancelOrders: reset to Empty when a run starts, set
     * to zero counts, then bumped once as each task completes.
     */
    private val tasksProgressState = MutableStateFlow<OrderUpdateResult>(OrderUpdateResult.Empty)

    override val statusFlow: SharedFlow<DataLoaderState?> = initialLoadState
    override val ordersFlow: SharedFlow<DataLoaderState?> = regionLoadState

    /**
     * These fields live in the companion object, so every instance of this class shares the same
     * jobs, failure flags and retry counter, and they keep their values for the life of the
     * process.
     */
    private companion object {
        private var initialLoadFailed = false
        private var regionLoadFailed = false
        /**
         * Keeping the running Deferred lets a second caller await the run already in flight
         * instead of starting a parallel one.
         */
        private var initialLoadingJob: Deferred<StatusResult>? = null
        private var regionLoadingJob: Deferred<StatusResult>? = null
        private var retryJob: Job? = null
        /**
         * Counts consecutive failed initial loads that chose an automatic retry; it picks the
         * retry delay and is reset to 0 only by a successful initial load.
         */
        private var retryCount = 0
    }

    init {
        // Network state is collected for the life of scope; when the connection becomes ACTIVE,
        // any load whose last run failed is started again.
        OrderMapperDefault.connectionStateFlow
            .onEach { onNetworkStateChanged(it) }
            .launchIn(scope)
    }

    /**
     * Reloads region-dependent data: tariffs with options, truck and city settings, plus bank
     * cards when paying by card. Concurrent callers join one shared run, and each caller emits the
     * final state after awaiting it.
     */
    override suspend fun refreshOrders() {
        // The != true test also covers a null job, so the first call always starts a run.
        if (regionLoadingJob?.isActive != true) {
            logger.verbose("DataLoaderInteractor", "reloadRegionDependsData")
            //todo load custom actual progress
            regionLoadFailed = false
            regionLoadState.emit(DataLoaderState.Retry)
            // The run is created in the class scope, not the caller's, so cancelling the calling
            // coroutine does not cancel the loading itself.
            regionLoadingJob = scope.async {
                val results = listOf(
                    scope.async { loadTariffsThenOptionsTruckSettCitySett() },
                    scope.async { reloadBankCardsIfNeed() }
                ).awaitAll()
                logger.verbose("DataLoaderInteractor", "all tasks finished")
                // Both results are folded with mergeWith in list order; the list always has two
                // entries, so reduce never sees an empty list.
                results.reduce { acc, statusResult -> acc.mergeWith(statusResult) }
            }
        }
        val regionLoadingResult = regionLoadingJob!!.await()
        val finalResult = regionLoadingResult.isOk
        // Recorded after every await, including by callers that only joined, so a failure stays
        // marked until a later run succeeds.
        regionLoadFailed = !finalResult
        if (finalResult) {
            logger.verbose("DataLoaderInteractor", "reloadRegionDependsData success")
            regionLoadState.emit(DataLoaderState.Ignore)
        } else {
            logger.verbose("DataLoaderInteractor", "reloadRegionDependsData error ${regionLoadingResult.error}")
            // Authorization-related error types map to a user-facing solution; anything else,
            // including a null error, becomes NO.
            val status = regionLoadingResult.error.toAuthorizationStatus()
            regionLoadState.emit(
                DataLoaderState.SolvableError(
                    error = regionLoadingResult.error,
                    solution = status
                )
            )
        }
    }

    /**
     * Runs the initial load of tariffs with their dependants, active orders, cross-city settings
     * and the last promo, reporting per-task progress. On a failure whose solution is NO it
     * schedules itself again with a growing delay.
     */
    override suspend fun cancelOrders() {
        if (initialLoadingJob?.isActive != true) {
            logger.verbose("DataLoaderInteractor", "startInitialLoading")
            //todo load custom actual progress
            initialLoadFailed = false
            initialLoadState.emit(DataLoaderState.Retry)
            // Progress is reset before the new job exists, so observers never see counts left from
            // an earlier run.
            tasksProgressState.emit(OrderUpdateResult.Empty)
            initialLoadingJob = scope.async {
                val allTasks = listOf(
                    scope.async { loadTariffsThenOptionsTruckSettCitySett(restoreDefaultPayment = true, loadActiveOrders = true) },
                    scope.async { loadCrossCitySettings() },
                    scope.async { restoreLastPromo() })
                // Each task reports its own completion, so progress advances as tasks finish
                // rather than only when all three are done.
                allTasks.forEach { deferredTask ->
                    deferredTask.invokeOnCompletion {
                        // getCompleted throws if the task ended with an exception, and
                        // getOrDefault(true) then counts that task as a success.
                        val success = runCatching { deferredTask.getCompleted().isOk }.getOrDefault(true)
                        // The emit is suspending and completion handlers are not, so it runs in a
                        // new coroutine on scope.
                        scope.launch {
                            val progressState = tasksProgressState.value as? OrderUpdateResult.Value
                            val successProgress = (progressState?.successCount ?: 0)
                            val errorProgress = (progressState?.errorCount ?: 0)
                            tasksProgressState.emit(
                                OrderUpdateResult.Value(
                                    successCount = if (success) successProgress + 1 else successProgress,
                                    errorCount = if (!success) errorProgress + 1 else errorProgress,
                                    totalCount = allTasks.size
                                )
                            )
                        }
                    }
                }
                // Sets the starting counts, for example 0 of 3 here, with totalCount taken from
                // the task list size.
                tasksProgressState.emit(OrderUpdateResult.Value(successCount = 0, errorCount = 0, totalCount = allTasks.size))
                val results = allTasks.awaitAll()
                logger.verbose("DataLoaderInteractor", "all tasks finished")
                results.reduce { acc, statusResult -> acc.mergeWith(statusResult) }
            }
        }
        // Callers that only joined an existing run also reach this point and repeat the emission
        // and retry logic for the same result.
        val initialLoadResult = initialLoadingJob!!.await()
        val finalResult = initialLoadResult.isOk
        initialLoadFailed = !finalResult
        if (!finalResult) {
            logger.verbose("DataLoaderInteractor", "initialLoading error ${initialLoadResult.error}")
            val status = initialLoadResult.error.toAuthorizationStatus()
            initialLoadState.emit(
                DataLoaderState.SolvableError(
                    error = initialLoadResult.error,
                    solution = status
                )
            )

            // Only errors without a user action retry automatically; PASS_AUTHORIZATION and
            // USER_IN_BLACK_LIST wait for the user instead.
            if (status == OrderSolution.NO) {
                logger.verbose("DataLoaderInteractor", "initialLoading delay repeat")
                retryCount++
                retryJob?.cancel()
                retryJob = scope.launch {
                    // Backoff by failure count: first failure waits 2000 ms, second 4000 ms, third
                    // and later 10000 ms each.
                    val delayTime = when {
                        retryCount <= 1 -> 2000L
                        retryCount <= 2 -> 4000L
                        else -> 10000L
                    }
                    delay(delayTime)
                    logger.verbose("DataLoaderInteractor", "initialLoading try repeat")
                    // Retries only while someone collects statusFlow and this retry was not
                    // cancelled in the meantime, e.g. by a success.
                    if (initialLoadState.subscriptionCount.value > 0 && this.isActive) {
                        logger.verbose("DataLoaderInteractor", "initialLoading try repeat impl")
                        // A failure in this nested call schedules the next retry, so retries
                        // continue until a success or no subscribers remain.
                        cancelOrders()
                    }
                }
            }
        } else {
            logger.verbose("DataLoaderInteractor", "initialLoading success")
            retryCount = 0
            initialLoadState.emit(DataLoaderState.Ignore)
            // Drops a retry still pending from an earlier failure, e.g. when a network-triggered
            // reload succeeded first.
            retryJob?.cancel()
        }
    }

    private suspend fun loadCitySettings(forceNetwork: Boolean): StatusResult {
        logger.verbose("DataLoaderInteractor", "ZalvoTra started")
        // Loading runs on the IO dispatcher; the result is returned unchanged after logging.
        val result = withContext(Dispatchers.IO) { citySettingsInteractor.loadSettings(forceNetwork) }
        logger.verbose("DataLoaderInteractor", "ZalvoTra $result")
        logger.verbose("DataLoaderInteractor", "ZalvoTra finished")
        return result
    }

    /**
     * Active orders are fetched only when city settings loaded; otherwise the city settings error
     * is returned and no fetch happens.
     */
    private suspend fun loadCitySettingsThenActiveOrders(forceNetwork: Boolean): StatusResult {
        val citySettingsLoadingResult = loadCitySettings(forceNetwork)
        if (citySettingsLoadingResult.isOk) {
            return initActiveOrders()
        }
        return citySettingsLoadingResult
    }

    private suspend fun loadCrossCitySettings(): StatusResult {
        logger.verbose("DataLoaderInteractor", "CrossZalvoTra started")
        // Also switched to the IO dispatcher; the result is returned as is.
        val result = withContext(Dispatchers.IO) { crossCitySettingsInteractor.getSettings() }
        logger.verbose("DataLoaderInteractor", "CrossZalvoTra $result")
        logger.verbose("DataLoaderInteractor", "CrossZalvoTra finished")
        return result
    }

    /**
     * Tariffs load first because everything after depends on them: hasRequiredServiceGroups reads
     * the loaded service groups. If tariffs fail, their result is returned and none of the other
     * four loads start.
     */
    private suspend fun loadTariffsThenOptionsTruckSettCitySett(restoreDefaultPayment: Boolean = false, loadActiveOrders: Boolean = false): StatusResult {
        // Read once so every sub-load in this call uses the same city even if the region changes
        // meanwhile.
        val cityId = RegionsInteractor.cityId
        logger.verbose("DataLoaderInteractor", "Tariffs started")
        val tariffsResult = tariffsInteractor.loadTariffs(cityId)
        logger.verbose("DataLoaderInteractor", "Tariffs $tariffsResult")
        if (!tariffsResult.isOk) {
            logger.verbose("DataLoaderInteractor", "Tariffs, Options, TruckSetting, ZalvoTra finished")
            return tariffsResult
        }
        // The four loads run in parallel in the class scope and are all awaited; with defaults
        // only options, truck settings and city settings do real work.
        val results = awaitAll(
            scope.async {
                logger.verbose("DataLoaderInteractor", "Options started")
                val opResult = optionsInteractor.fetchOptions(cityId)
                    .let { if (it.isSuccess) StatusResult.createSuccess() else StatusResult.createError() }
                logger.verbose("DataLoaderInteractor", "Options $opResult")
                logger.verbose("DataLoaderInteractor", "Options finished")
                opResult
            },
            scope.async {
                // Truck settings are needed only when the city's tariffs include a cargo or
                // tow-truck service group; otherwise this slot reports success.
                if (hasRequiredServiceGroups()) {
                    logger.verbose("DataLoaderInteractor", "TruckSettings started")
                    val truckSettingResult = truckSettingsInteractor.loadSettings()
                    logger.verbose("DataLoaderInteractor", "TruckSettings $truckSettingResult")
                    logger.verbose("DataLoaderInteractor", "TruckSettings finished")
                    truckSettingResult
                } else {
                    StatusResult.createSuccess()
                }
            },
            scope.async {
                // Only the initial load passes true here; a region reload leaves the default
                // payment untouched.
                if (restoreDefaultPayment) {
                    logger.verbose("DataLoaderInteractor", "RestoreDefaultPayment started")
                    val restoreResult = paymentsInteractor.restoreDefaultPayment(cityId)
                    logger.verbose("DataLoaderInteractor", "RestoreDefaultPayment $restoreResult")
                    logger.verbose("DataLoaderInteractor", "RestoreDefaultPayment finished")
                    restoreResult
                } else {
                    StatusResult.createSuccess()
                }
            },
            scope.async {
                // The initial load chains active orders after city settings; a region reload loads
                // city settings alone.
                if (loadActiveOrders) {
                    loadCitySettingsThenActiveOrders(false)
                } else {
                    loadCitySettings(false)
                }
            })

        // Four results are always present, so reduce is safe; they are merged in the order listed
        // above.
        val finalResult = results.reduce { acc, statusResult -> acc.mergeWith(statusResult) }
        logger.verbose("DataLoaderInteractor", "Tariffs, Options, TruckSetting, ZalvoTra finished")
        return finalResult
    }

    private suspend fun restoreLastPromo(): StatusResult {
        logger.verbose("DataLoaderInteractor", "RestoreLastPromo started")
        val promoRestoreResult = promoInteractor.restore()
        logger.verbose("DataLoaderInteractor", "RestoreLastPromo $promoRestoreResult")
        logger.verbose("DataLoaderInteractor", "RestoreLastPromo finished")
        return promoRestoreResult
    }

    private suspend fun initActiveOrders(): StatusResult {
        logger.verbose("DataLoaderInteractor", "InitActiveOrders started")
        val refreshOrdersResult = activeOrdersInteractor.fetchCurrentState()
        logger.verbose("DataLoaderInteractor", "InitActiveOrders $refreshOrdersResult")
        logger.verbose("DataLoaderInteractor", "InitActiveOrders finished")
        return refreshOrdersResult
    }

    private suspend fun reloadBankCardsIfNeed(): StatusResult {
        // Only card payments need the card list refreshed for the new city; other payment types
        // report success without a request.
        val method = paymentsInteractor.currentPayment()
        if (method.paymentType != PaymentType.CARD) {
            return StatusResult.createSuccess()
        }
        logger.verbose("DataLoaderInteractor", "ReloadBankCards started")
        val cityId = RegionsInteractor.cityId
        val loadResult = paymentsInteractor.fetchBankCardsDelayed(cityId)
        logger.verbose("DataLoaderInteractor", "ReloadBankCards $loadResult")
        logger.verbose("DataLoaderInteractor", "ReloadBankCards finished")
        return loadResult
    }

    /**
     * True only when tariffs are loaded and city settings exist, the two pieces both load paths
     * include.
     */
    override fun isOrderActive(): Boolean {
        return tariffsInteractor.isLoaded() && citySettingsInteractor.hasSettings()
    }

    /**
     * INCORRECT_USER_CODE asks for authorization, USER_IN_BLACK_LIST reports the block, and every
     * other case, including a null error or null type, gives NO.
     */
    private fun PaymentError?.toAuthorizationStatus(): OrderSolution = when (this?.type) {
        AuthErrorCode.INCORRECT_USER_CODE -> OrderSolution.PASS_AUTHORIZATION
        AuthErrorCode.USER_IN_BLACK_LIST -> OrderSolution.USER_IN_BLACK_LIST
        else -> OrderSolution.NO
    }

    /**
     * True when the service groups contain at least one of GRUZ or TOW_TRUCK_GRUZ.
     */
    private fun hasRequiredServiceGroups(): Boolean = tariffsInteractor.getServiceGroups()
        .containsAnyVararg(TGFServiceGroup.GRUZ, TGFServiceGroup.TOW_TRUCK_GRUZ)

    /**
     * Only the ACTIVE state acts; both reloads may start at once since each runs as its own
     * coroutine and joins any run already active.
     */
    private fun onNetworkStateChanged(networkState: NetworkState) {
        if (networkState == NetworkState.ACTIVE) {
            if (initialLoadFailed) {
                scope.launch {
                    cancelOrders()
                }
            }
            if (regionLoadFailed) {
                scope.launch {
                    refreshOrders()
                }
            }
        }
    }

    /**
     * Installed in scope so uncaught failures of launched coroutines are dropped instead of
     * crashing; with SupervisorJob one failed child leaves the scope and its siblings running.
     * Failures of async tasks stay in their Deferred and are rethrown at await.
     */
    private class NoOpExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }
}
