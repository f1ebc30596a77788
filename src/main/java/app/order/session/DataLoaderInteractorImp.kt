package app.order.session

import app.android.extensions.containsAnyVararg
import app.family.PaymentsInteractor
import app.log.TaggedLogger
import order.converter.OrderMapperDefault
import app.order.error.AuthErrorCode
import app.order.error.PaymentError
import app.order.tracking.ActiveOrdersSource
import app.options.interactor.OptionsInteractor
import app.order2.OrderAction
import app.order2.OrderSolution
import app.order2.OrderUpdateResult
import regions.RegionsInteractor
import app.tariffs.TariffsInteractor
import appconfig.ZalvoTraInteractor
import appconfig.CrossZalvoTraInteractor
import appconfig.DomainController
import interactor.PromoInteractor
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
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.result.StatusResult
import result.ResultStatus
import app.watcher.BaseModuleWatcher.NetworkState
import tgf.core.constants.PaymentType
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

//сессия реагирует на схему приложения: если что-то не загружено грузит
class DataLoaderInteractorImp(
    private val tariffsInteractor: TariffsInteractor,
    private val optionsInteractor: OptionsInteractor,
    private val zalvoTraInteractor: ZalvoTraInteractor,
    private val crossZalvoTraInteractor: CrossZalvoTraInteractor,
    private val paymentsInteractor: PaymentsInteractor,
    private val truckSettingsInteractor: DomainController,
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val promoInteractor: PromoInteractor,
    private val logger: TaggedLogger
) : OrderSessionSource {
    //scope живет всегда, но не принимает внешние экзепшены
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + NoOpExceptionHandler())
    private val initialLoadState = MutableStateFlow<OrderAction>(OrderAction.Idle)
    private val regionLoadState = MutableStateFlow<OrderAction>(OrderAction.Idle)
    private val tasksProgressState = MutableStateFlow<OrderUpdateResult>(OrderUpdateResult.Idle)

    override fun observeHistoryOrders(): StateFlow<OrderAction> = initialLoadState
    override fun observeActiveOrders(): StateFlow<OrderAction> = regionLoadState

    private companion object {
        private var initialLoadFailed = false
        private var regionLoadFailed = false
        private var initialLoadingJob: Deferred<StatusResult>? = null
        private var regionLoadingJob: Deferred<StatusResult>? = null
        private var retryJob: Job? = null
        private var retryCount = 0
    }

    init {
        OrderMapperDefault.instance.observeNetworkState()
            .onEach { onNetworkStateChanged(it) }
            .launchIn(scope)
    }

    override suspend fun reloadRegionDependsData() {
        if (regionLoadingJob?.isActive != true) {
            logger.verbose("DataLoaderInteractor", "reloadRegionDependsData")
            //todo load custom actual progress
            regionLoadFailed = false
            regionLoadState.emit(OrderAction.Loading)
            regionLoadingJob = scope.async {
                val results = listOf(
                    scope.async { loadTariffsThenOptionsTruckSettCitySett() },
                    scope.async { reloadBankCardsIfNeed() }
                ).awaitAll()
                logger.verbose("DataLoaderInteractor", "all tasks finished")
                results.reduce { acc, statusResult -> acc.merge(statusResult) }
            }
        }
        val regionLoadingResult = regionLoadingJob!!.await()
        val finalResult = regionLoadingResult.isSuccess()
        regionLoadFailed = !finalResult
        if (finalResult) {
            logger.verbose("DataLoaderInteractor", "reloadRegionDependsData success")
            regionLoadState.emit(OrderAction.Success)
        } else {
            logger.verbose("DataLoaderInteractor", "reloadRegionDependsData error ${regionLoadingResult.error}")
            val status = regionLoadingResult.error.toAuthorizationStatus()
            regionLoadState.emit(
                OrderAction.Error(
                    error = regionLoadingResult.error,
                    solution = status
                )
            )
        }
    }

    override suspend fun startInitialLoading() {
        if (initialLoadingJob?.isActive != true) {
            logger.verbose("DataLoaderInteractor", "startInitialLoading")
            //todo load custom actual progress
            initialLoadFailed = false
            initialLoadState.emit(OrderAction.Loading)
            tasksProgressState.emit(OrderUpdateResult.Idle)
            initialLoadingJob = scope.async {
                val allTasks = listOf(
                    scope.async { loadTariffsThenOptionsTruckSettCitySett(restoreDefaultPayment = true, loadActiveOrders = true) },
                    scope.async { loadCrossZalvoTra() },
                    scope.async { restoreLastPromo() })
                allTasks.forEach { deferredTask ->
                    deferredTask.invokeOnCompletion {
                        val success = runCatching { deferredTask.getCompleted().isSuccess() }.getOrDefault(true)
                        scope.launch {
                            val progressState = tasksProgressState.value as? OrderUpdateResult.Progress
                            val successProgress = (progressState?.successCount ?: 0)
                            val errorProgress = (progressState?.errorCount ?: 0)
                            tasksProgressState.emit(
                                OrderUpdateResult.Progress(
                                    successCount = if (success) successProgress + 1 else successProgress,
                                    errorCount = if (!success) errorProgress + 1 else errorProgress,
                                    totalCount = allTasks.size
                                )
                            )
                        }
                    }
                }
                tasksProgressState.emit(OrderUpdateResult.Progress(successCount = 0, errorCount = 0, totalCount = allTasks.size))
                val results = allTasks.awaitAll()
                logger.verbose("DataLoaderInteractor", "all tasks finished")
                results.reduce { acc, statusResult -> acc.merge(statusResult) }
            }
        }
        val initialLoadResult = initialLoadingJob!!.await()
        val finalResult = initialLoadResult.isSuccess()
        initialLoadFailed = !finalResult
        if (!finalResult) {
            logger.verbose("DataLoaderInteractor", "initialLoading error ${initialLoadResult.error}")
            val status = initialLoadResult.error.toAuthorizationStatus()
            initialLoadState.emit(
                OrderAction.Error(
                    error = initialLoadResult.error,
                    solution = status
                )
            )

            if (status == OrderSolution.NO) {
                logger.verbose("DataLoaderInteractor", "initialLoading delay repeat")
                retryCount++
                retryJob?.cancel()
                retryJob = scope.launch {
                    val delayTime = when {
                        retryCount <= 1 -> 2000L
                        retryCount <= 2 -> 4000L
                        else -> 10000L
                    }
                    delay(delayTime)
                    logger.verbose("DataLoaderInteractor", "initialLoading try repeat")
                    if (initialLoadState.subscriptionCount.value > 0 && this.isActive) {
                        logger.verbose("DataLoaderInteractor", "initialLoading try repeat impl")
                        startInitialLoading()
                    }
                }
            }
        } else {
            logger.verbose("DataLoaderInteractor", "initialLoading success")
            retryCount = 0
            initialLoadState.emit(OrderAction.Success)
            retryJob?.cancel()
        }
    }

    private suspend fun loadZalvoTra(forceNetwork: Boolean): StatusResult {
        logger.verbose("DataLoaderInteractor", "ZalvoTra started")
        val result = withContext(Dispatchers.IO) { zalvoTraInteractor.load(forceNetwork) }
        logger.verbose("DataLoaderInteractor", "ZalvoTra $result")
        logger.verbose("DataLoaderInteractor", "ZalvoTra finished")
        return result
    }

    private suspend fun loadZalvoTraThenActiveOrders(forceNetwork: Boolean): StatusResult {
        val zalvoTraLoadingResult = loadZalvoTra(forceNetwork)
        if (zalvoTraLoadingResult.isSuccess()) {
            return initActiveOrders()
        }
        return zalvoTraLoadingResult
    }

    private suspend fun loadCrossZalvoTra(): StatusResult {
        logger.verbose("DataLoaderInteractor", "CrossZalvoTra started")
        val result = withContext(Dispatchers.IO) { crossZalvoTraInteractor.getSettings() }
        logger.verbose("DataLoaderInteractor", "CrossZalvoTra $result")
        logger.verbose("DataLoaderInteractor", "CrossZalvoTra finished")
        return result
    }

    private suspend fun loadTariffsThenOptionsTruckSettCitySett(restoreDefaultPayment: Boolean = false, loadActiveOrders: Boolean = false): StatusResult {
        val cityId = RegionsInteractor.getDefaultCityId()
        logger.verbose("DataLoaderInteractor", "Tariffs started")
        val tariffsResult = tariffsInteractor.loadTariffs()
        logger.verbose("DataLoaderInteractor", "Tariffs $tariffsResult")
        if (!tariffsResult.isSuccess()) {
            logger.verbose("DataLoaderInteractor", "Tariffs, Options, TruckSetting, ZalvoTra finished")
            return tariffsResult
        }
        val results = awaitAll(
            scope.async {
                logger.verbose("DataLoaderInteractor", "Options started")
                val opResult = optionsInteractor.fetchOptions(cityId)
                logger.verbose("DataLoaderInteractor", "Options $opResult")
                logger.verbose("DataLoaderInteractor", "Options finished")
                opResult
            },
            scope.async {
                if (hasRequiredServiceGroups()) {
                    logger.verbose("DataLoaderInteractor", "TruckSettings started")
                    val truckSettingResult = truckSettingsInteractor.loadSettings()
                    logger.verbose("DataLoaderInteractor", "TruckSettings $truckSettingResult")
                    logger.verbose("DataLoaderInteractor", "TruckSettings finished")
                    truckSettingResult
                } else {
                    StatusResult.hasError()
                }
            },
            scope.async {
                if (restoreDefaultPayment) {
                    logger.verbose("DataLoaderInteractor", "RestoreDefaultPayment started")
                    val restoreResult = paymentsInteractor.restoreDefaultPayment(cityId)
                    logger.verbose("DataLoaderInteractor", "RestoreDefaultPayment $restoreResult")
                    logger.verbose("DataLoaderInteractor", "RestoreDefaultPayment finished")
                    restoreResult
                } else {
                    StatusResult.hasError()
                }
            },
            scope.async {
                if (loadActiveOrders) {
                    loadZalvoTraThenActiveOrders(false)
                } else {
                    loadZalvoTra(false)
                }
            })

        val finalResult = results.reduce { acc, statusResult -> acc.merge(statusResult) }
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
        val refreshOrdersResult = activeOrdersInteractor.refreshOrders()
        logger.verbose("DataLoaderInteractor", "InitActiveOrders $refreshOrdersResult")
        logger.verbose("DataLoaderInteractor", "InitActiveOrders finished")
        return refreshOrdersResult
    }

    private suspend fun reloadBankCardsIfNeed(): StatusResult {
        val method = paymentsInteractor.getCurrentPaymentValue()
        if (method.paymentType != PaymentType.CARD) {
            return StatusResult(ResultStatus.OK, null)
        }
        logger.verbose("DataLoaderInteractor", "ReloadBankCards started")
        val cityId = RegionsInteractor.getDefaultCityId()
        val loadResult = paymentsInteractor.loadBankCardsWithFlags(cityId)
        logger.verbose("DataLoaderInteractor", "ReloadBankCards $loadResult")
        logger.verbose("DataLoaderInteractor", "ReloadBankCards finished")
        return loadResult
    }

    override fun isOrderActive(): Boolean {
        return tariffsInteractor.isLoaded() && zalvoTraInteractor.hasSettings()
    }

    private fun PaymentError?.toAuthorizationStatus(): OrderSolution = when (this?.errorType) {
        AuthErrorCode.INCORRECT_USER_CODE -> OrderSolution.PASS_AUTHORIZATION
        AuthErrorCode.USER_IN_BLACK_LIST -> OrderSolution.USER_IN_BLACK_LIST
        else -> OrderSolution.NO
    }

    private fun hasRequiredServiceGroups(): Boolean = tariffsInteractor.getServiceGroups()
        .containsAnyVararg()

    private fun onNetworkStateChanged(networkState: NetworkState) {
        if (networkState == NetworkState.ACTIVE) {
            if (initialLoadFailed) {
                scope.launch {
                    startInitialLoading()
                }
            }
            if (regionLoadFailed) {
                scope.launch {
                    reloadRegionDependsData()
                }
            }
        }
    }

    private class NoOpExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }
}
