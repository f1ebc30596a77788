/*
 * Sends analytics about the order being prepared: a truck consultation, an abandoned ordering that
 * has a price, or a lead that has only a pick-up address. Each public method checks the current
 * preparing order and its price calculation, and for the last two also checks that there are no
 * active orders. It then launches one IO coroutine that calls the analytics repository.
 * ConsultationStorage carries ids between calls: the consultation id saved by the truck path, and
 * the lead id with its send time saved by the cancel path. One job per kind stops overlapping
 * sends of that kind.
 */
package app.di.search

import activeorders.ActiveOrdersRepository as ActiveOrdersSource
import app.android.extensions.isOneOf
import app.calculation2.CalculationState
import app.driver.eta.EtaCalculator
import app.order.cache.ConsultationStorage
import app.order.preparing.CreateOrderInteractorImp
import app.order.preparing.BusinessCardZalogGate as OrderSubmitter
import app.order.preparing.PreparingOrderPresenter as PreparingOrderInteractor
import tariffs2.TariffsInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.order.repository.AnalyticsRepository
import tgf.core.common.map.LatLng
import tgf.core.constants.TGFServiceGroup
import tgf.core.order.domain.entity.preparing.NearOrderTime
import java.util.concurrent.TimeUnit

internal class OrderAnalyticsInteractorImpl(
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val createOrderInteractor: OrderSubmitter,
    private val repository: AnalyticsRepository,
    private val etaInteractor: EtaCalculator,
    private val tariffsInteractor: TariffsInteractor,
    private val prefs: ConsultationStorage,
) : OrderAnalyticsInteractor {

    /**
     * One job per kind; a call made while the previous job of its kind is still active returns
     * without sending anything.
     */
    private var addLeadJob: Job? = null
    private var addCancelJob: Job? = null
    private var addTruckJob: Job? = null
    /**
     * The IO scope has a supervisor job, so a failed request does not cancel requests of the other
     * kinds.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    //если выбран грузовой тариф и есть цена, то отправляем консультацию с параметрами заказа
    override fun addTruckConsultationIfNeed() {
        val calculationResult = preparingOrderInteractor.calculation
        val tariffsResult = calculationResult.currentCalculation
        val order = preparingOrderInteractor.preparingOrder
        val tariffServiceGroup = order.tariff.service.group
        // Sends only for the three truck-related service groups, and only with a successful
        // calculation state and an existing current calculation.
        if (tariffServiceGroup.isOneOf(TGFServiceGroup.GRUZ, TGFServiceGroup.TOW_TRUCK_GRUZ, TGFServiceGroup.TOW_TRUCK_TAXI)
            && calculationResult.stateValue is CalculationState.Ok
            && tariffsResult != null) {
            // If no price is found for the selected tariff and rent time, nothing is sent.
            calculationResult.findPrice(order.tariff.id, order.truckOptions.rentTimeMinutes)?.let { tariffPrice ->
                if (addTruckJob?.isActive == true) return
                addTruckJob = scope.launch {
                    // If the submitter is not a CreateOrderInteractorImp,
                    // nothing is sent.
                    val impl = (createOrderInteractor as? CreateOrderInteractorImp) ?: return@launch
                    // The order, calculation and price were read before launching; the request
                    // carries only the first payment and no business-card data.
                    val query = impl.buildCreateOrderRequest(
                        order = order,
                        firstPayment = order.payment,
                        secondPayment = null,
                        secondPaymentPrice = 0,
                        calculation = tariffsResult,
                        price = tariffPrice,
                        cityId = order.tariff.cityId,
                        tariffId = order.tariff.id,
                        createOrderRandId = 0,
                        paymentTransactionId = null,
                        businessCardAnswer = null,
                        businessCardZalogConfirmed = false
                    )
                    val oldConsultationId = prefs.getActiveConsultationId()
                    // The last active consultation id is sent along with the request.
                    val resp = repository.addConsultation(query, oldConsultationId)
                    if (resp.isOk) {
                        // An empty id from the server falls back to the previous one; an empty or
                        // null result is not saved.
                        val consultationId = resp.consultationId.takeIf { it.isNotEmpty() }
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
        // Runs only when countOrders(false) reports no orders.
        if (activeOrdersInteractor.countOrders(false) <= 0) {
            val order = preparingOrderInteractor.preparingOrder
            val to =  order.pickUpAddress
            // Needs a pick-up and at least one drop-off, the opposite of the lead path, which
            // needs none.
            if (to != null && order.dropOffAddresses.isNotEmpty()) {
                val calculationResult = preparingOrderInteractor.calculation
                val tariffsResult = calculationResult.currentCalculation
                if (tariffsResult != null) {
                    calculationResult.findPrice(order.tariff.id, order.truckOptions.rentTimeMinutes)?.let { tariffPrice ->
                        val storedConsulationId = if (System.currentTimeMillis() - prefs.getSavedAddTime() < TimeUnit.HOURS.toMillis(1)) {
                            prefs.getSavedConsultationId()
                        } else {
                            null
                        }
                        if (addCancelJob?.isActive == true) return
                        addCancelJob = scope.launch {
                            // Order fields are read again here, at send time, while the price,
                            // route distance and pick-up location come from the call. The
                            // immediate flag is true only for a NearOrderTime that reports
                            // immediate; any other date type gives false.
                            val resp = repository.addCancelToOrdering(
                                preparingOrderInteractor.preparingOrder.allAddresses,
                                preparingOrderInteractor.preparingOrder.tariff.id,
                                preparingOrderInteractor.preparingOrder.options.optionsIds,
                                storedConsulationId,
                                tariffPrice,
                                tariffsResult.route.distanceMeters,
                                (preparingOrderInteractor.preparingOrder.date as? NearOrderTime)?.isImmediate() == true,
                                buildEtaSummary(to.location, tariffsInteractor, preparingOrderInteractor, etaInteractor),
                                preparingOrderInteractor.preparingOrder.truckOptions.rentTimeMinutes,
                                preparingOrderInteractor.preparingOrder.truckOptions.moversCount,
                                preparingOrderInteractor.preparingOrder.options.getCountOfOption1002()
                            )
                            // On success, the returned lead id and the current time are stored for
                            // the next call's one-hour check.
                            if (resp.isOk) {
                                prefs.saveAddTime(System.currentTimeMillis())
                                prefs.saveConsultationId(resp.leadId)
                            }
                        }
                    }
                }
            }
        }
    }

    //если нет активных заказов, указан адрес подачи и нет других адресов, то отправляем лид
    override fun addLeadAIfNeed() {
        // Uses the same no-active-orders rule as the cancel path.
        if (activeOrdersInteractor.countOrders(false) <= 0) {
            val order = preparingOrderInteractor.preparingOrder
            val to = order.pickUpAddress
            if (to != null && order.dropOffAddresses.isEmpty()) {
                if (addLeadJob?.isActive == true) return
                addLeadJob = scope.launch {
                    // The response is ignored. Whether a current calculation exists is sent as a
                    // flag, and the date and ETA summary are read at send time.
                    repository.addLeadA(
                        to.location,
                        preparingOrderInteractor.preparingOrder.tariff.id,
                        preparingOrderInteractor.preparingOrder.options.optionsIds,
                        preparingOrderInteractor.preparingOrder.date.getDate(),
                        preparingOrderInteractor.calculation.currentCalculation != null,
                        (preparingOrderInteractor.preparingOrder.date as? NearOrderTime)?.isImmediate() == true,
                        buildEtaSummary(to.location, tariffsInteractor, preparingOrderInteractor, etaInteractor)
                    )
                }
            }
        }
    }

    /**
     * For each tariff, getEtaSync is called with the price info copied with that tariff's cityId
     * and id, and an id:minutes:distance entry is written. A non-positive distance is written as
     * -1: tariffs 5 (4 min, 1.2 km) and 7 (9 min, 0 km) give "5:4:1.2;7:9:-1". An empty tariff
     * list gives an empty string.
     */
    companion object {
        // сводка ETA по всем тарифам, записи через ';'
        fun buildEtaSummary(
            pickUpLocation: LatLng,
            tariffsInteractor: TariffsInteractor,
            preparingOrderInteractor: PreparingOrderInteractor,
            etaInteractor: EtaCalculator,
        ): String = tariffsInteractor.getTariffs().map { tariff ->
            val eta = etaInteractor.getEtaSync(
                preparingOrderInteractor.getPriceInfo().copy(tariff.cityId, tariff.id),
                pickUpLocation
            )
            "${tariff.id}:${eta.minutes}:${eta.distanceKm.takeIf { it.toDouble() > 0 } ?: -1}"
        }.joinToString(";")
    }
}
