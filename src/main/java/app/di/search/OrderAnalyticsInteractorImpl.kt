package app.di.search

import extensions.isOneOf
import app.calculation2.CalculationState
import app.driver2.EtaCalculator
import app.order.cache.ConsultationStorage
import app.order.preparing.ContentPresenter
import app.order.preparing.OrderSubmitter
import app.order.preparing.SolbeDorInteractor
import app.order.tracking.ActiveOrdersSource
import app.tariffs.TariffsInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import order.repository.AnalyticsRepository
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFServiceGroup
import tgf.core.order.domain.entity.preparing.NearOrderTime
import java.util.concurrent.TimeUnit

class OrderAnalyticsInteractorImpl(
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val solbeDorInteractor: SolbeDorInteractor,
    private val createOrderInteractor: OrderSubmitter,
    private val repository: AnalyticsRepository,
    private val etaInteractor: EtaCalculator,
    private val tariffsInteractor: TariffsInteractor,
    private val prefs: ConsultationStorage,
) : OrderAnalyticsInteractor {

    /**
     * These jobs only gate duplicate sends. Nothing cancels them.
     */
    private var addLeadJob: Job? = null
    private var addCancelJob: Job? = null
    private var addTruckJob: Job? = null
    /**
     * IO dispatcher for network and prefs work. The supervisor keeps one failed send from
     * cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    //если выбран грузовой тариф и есть цена, то отправляем консультацию с параметрами заказа
    override fun addTruckConsultationIfNeed() {
        val calculationResult = solbeDorInteractor.calculation
        val tariffsResult = calculationResult.currentCalculation
        val order = solbeDorInteractor.solbeDor
        val tariffServiceGroup = order.tariff.defaultETA.serviceGroup
        if (tariffServiceGroup.isOneOf(TGFServiceGroup.GRUZ, TGFServiceGroup.TOW_TRUCK_GRUZ, TGFServiceGroup.TOW_TRUCK_TAXI)
            && calculationResult.state is CalculationState.Ok
            && tariffsResult != null) {
            calculationResult.selectedPrice?.let { tariffPrice ->
                if (addTruckJob?.isActive == true) return
                addTruckJob = scope.launch {
                    // If the submitter is not a ContentPresenter, or no query can be built,
                    // nothing is sent.
                    val impl = (createOrderInteractor as? ContentPresenter) ?: return@launch
                    val query = impl.buildConsultationQuery(
                        order = order,
                        payment = order.payment,
                        stick = order.paymentInfo,
                        passengersCount = order.passengerCount,
                        tariffs = tariffsResult,
                        selectedPrice = tariffPrice,
                        cashType = order.tariff.canTakeTypeAutoIds,
                        cityId = order.tariff.cityId,
                        screenOpenTime = 0,
                        cleaning = null,
                        discount = null,
                        isOneTime = false
                    ) ?: return@launch
                    val oldConsultationId = prefs.getActiveConsultationId()
                    val resp = repository.addConsultation(query, oldConsultationId)
                    if (resp.isSuccessful()) {
                        // An empty id in the response falls back to the stored one. An empty or
                        // null result is never saved.
                        val consultationId = resp.getConsultationId().takeIf { it.isNotEmpty() }
                            ?: oldConsultationId
                        if (!consultationId.isNullOrEmpty())
                            prefs.saveConsultation(consultationId)
                    }
                }
            }
        }
    }

    //если нет активных заказов, указаны адреса и рассчитана цена, то отправляем инфу об отмене оформления заказа
    override fun addCancelToOrderingIfNeed() {
        // Nothing is sent while any order is active.
        if (activeOrdersInteractor.countOrders(false) <= 0) {
            val order = solbeDorInteractor.solbeDor
            val to =  order.pickupAddress
            if (to != null && order.destinations.isNotEmpty()) {
                val calculationResult = solbeDorInteractor.calculation
                val tariffsResult = calculationResult.currentCalculation
                if (tariffsResult != null) {
                    calculationResult.selectedPrice?.let { tariffPrice ->
                        val storedConsulationId = if (System.currentTimeMillis() - prefs.getSavedAddTime() < TimeUnit.HOURS.toMillis(1)) {
                            prefs.getSavedConsultationId()
                        } else {
                            null
                        }
                        // The stored id is read before this guard, so a dropped call still reads
                        // prefs.
                        if (addCancelJob?.isActive == true) return
                        addCancelJob = scope.launch {
                            // The order fields are read when the coroutine runs, not when the
                            // checks above ran.
                            val resp = repository.addCancelToOrdering(
                                solbeDorInteractor.solbeDor.allAddresses,
                                solbeDorInteractor.solbeDor.tariff.cityId,
                                solbeDorInteractor.solbeDor.options.ids,
                                storedConsulationId,
                                tariffPrice,
                                tariffsResult.tariff.id,
                                (solbeDorInteractor.solbeDor.date as? NearOrderTime)?.isNow == true,
                                buildEtaSummary(to.location, tariffsInteractor, solbeDorInteractor, etaInteractor),
                                solbeDorInteractor.solbeDor.truckOptions.loadersCount,
                                solbeDorInteractor.solbeDor.truckOptions.workHours,
                                solbeDorInteractor.solbeDor.options.amount
                            )
                            if (resp.isSuccessful()) {
                                // Time and id are saved only on success. This restarts the
                                // one-hour reuse window.
                                prefs.saveAddTime(System.currentTimeMillis())
                                prefs.saveConsultationId(resp.getLeadId())
                            }
                        }
                    }
                }
            }
        }
    }

    //если нет активных заказов, указан адрес подачи и нет других адресов, то отправляем лид
    override fun addLeadAIfNeed() {
        if (activeOrdersInteractor.countOrders(false) <= 0) {
            val order = solbeDorInteractor.solbeDor
            val to = order.pickupAddress
            // Leads need no destinations, while the cancel report needs at least one. So for one
            // order state, at most one of these two sends.
            if (to != null && order.destinations.isEmpty()) {
                // One lead request at a time. Calls made during an active send are dropped.
                if (addLeadJob?.isActive == true) return
                addLeadJob = scope.launch {
                    repository.addLead(
                        to.location,
                        solbeDorInteractor.solbeDor.tariff.cityId,
                        solbeDorInteractor.solbeDor.options.ids,
                        solbeDorInteractor.solbeDor.date.calendar,
                        solbeDorInteractor.calculation.currentCalculation != null,
                        (solbeDorInteractor.solbeDor.date as? NearOrderTime)?.isNow == true,
                        buildEtaSummary(to.location, tariffsInteractor, solbeDorInteractor, etaInteractor)
                    )
                }
            }
        }
    }

    companion object {
        // сводка ETA по всем тарифам, записи через ';'
        fun buildEtaSummary(
            pickUpLocation: LatLng,
            tariffsInteractor: TariffsInteractor,
            solbeDorInteractor: SolbeDorInteractor,
            etaInteractor: EtaCalculator,
        ): String = tariffsInteractor.getTariffs().map { tariff ->
            val eta = etaInteractor.calculateEtaNow(
                solbeDorInteractor.cityInfo.copy(tariff.cityId, tariff.id),
                pickUpLocation
            )
            "${tariff.id}:${eta.time}:${eta.distance.takeIf { it.toDouble() > 0 } ?: -1}"
        }.joinToString(";")
    }
}
