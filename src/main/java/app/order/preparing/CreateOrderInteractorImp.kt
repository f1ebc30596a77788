/*
 * Creates a taxi order from an OrderDraft. It checks for a current price calculation, validates
 * and pre-authorizes the payment, rejects routes that touch restricted zones, then sends the
 * create request through the repository. Each attempt runs as one Deferred in a private scope, and
 * callers that arrive while it is active await that same job. A random request id is shared
 * between attempts: it is kept only after network-related failures, so a retried request carries
 * the same id, and it is replaced after any other outcome. After a successful create, the order id
 * and result go out on shared flows, the active order is stored, payment follow-ups are reported,
 * expired promos are flagged and the last used tariff is saved.
 */
package app.order.preparing

import app.order.cache.ConsultationStorage as AnalyticsPrefs
import app.di.search.OrderAnalyticsInteractorImpl
import app.order.mapping.toTgfOrder
import app.order.repository.CreateOrderRepository
import app.query.QueryBuilder
import app.order.result.OrderTrackingResult
import app.order2.PaymentSplitter
import app.configuration.CitySettingsInteractor
import app.configuration.RestrictedZonesInteractor
import app.driver.eta.EtaCalculator
import app.payment2.PaymentProcessor
import app.loyalty.rewards.PaymentValidator
import app.payment.bonuses.BonusesCalculator
import app.tariff.PriceResult
import app.tariff.TariffPrice
import tariffs2.TariffsInteractor
import activeorders.ActiveOrdersRepository
import citytime.TimeZoneResolver
import payment.errors.AddressInRestrictedZoneError
import payment.errors.ApiErrorCode
import payment.errors.GenericError
import payment.errors.QuestionError
import payment.errors.ServerTimeError
import payments.PhoneDiscounts
import promo.interactor.PromoInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import tgf.core.constants.TaximeterType
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.settings.domain.entity.RestrictedZonePointType
import kotlin.random.Random

/**
 * Implements BusinessCardZalogGate. Its one public entry point, confirmBusinessCardZalog, funnels
 * into createOrderInternal.
 */
internal class CreateOrderInteractorImp(
    private val repository: CreateOrderRepository,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val paymentProcessor: PaymentProcessor,
    private val paymentValidator: PaymentValidator,
    private val activeOrdersInteractor: ActiveOrdersRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val promoInteractor: PromoInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val etaInteractor: EtaCalculator,
    private val restrictedZonesInteractor: RestrictedZonesInteractor,
    private val timezoneProvider: TimeZoneResolver,
    private val analyticsPrefs: AnalyticsPrefs
) : BusinessCardZalogGate {

    /**
     * SupervisorJob keeps a failed order job from cancelling the scope, so later orders can still
     * start. Because the scope is separate from the caller, a job keeps running if the awaiting
     * caller is cancelled.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Holds no replay and one extra buffer slot with DROP_OLDEST, so emit never suspends. A
     * collector that subscribes after an emit does not see it. On success it carries the created
     * order id, not a rand id.
     */
    private val randIds = MutableSharedFlow<Long>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override fun observeZalogAmount(): Flow<Long> = randIds

    /**
     * Uses the same non-suspending, no-replay buffering as randIds and receives the full result
     * after each successful create.
     */
    private val resultChannel = MutableSharedFlow<OrderTrackingResult>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Sent with every create request. It is replaced after success and after non-network failures,
     * so a network retry reuses the same value.
     */
    private var randId = generateRandId()

    private var orderJob: Deferred<OrderTrackingResult>? = null
    /**
     * Always passes isAuction = false, so the PreOrderPay mode and active-order saving apply on
     * this path.
     */
    override suspend fun confirmBusinessCardZalog(
        order: OrderDraft,
        businessCardAnswer: String?,
        businessCardZalogConfirmed: Boolean,
    ): OrderTrackingResult =
        createOrderInternal(
            isAuction = false,
            order = order,
            businessCardAnswer = businessCardAnswer,
            businessCardZalogConfirmed = businessCardZalogConfirmed,
        )

    /**
     * True only while an order job is still running. It is false before the first order and after
     * the job completes, fails or is cancelled.
     */
    override fun isBusinessCardZalogRequired(): Boolean =
        orderJob?.isActive == true

    private suspend fun createOrderInternal(
        isAuction: Boolean,
        order: OrderDraft,
        businessCardAnswer: String?,
        businessCardZalogConfirmed: Boolean,
    ): OrderTrackingResult {
        // When PhoneDiscounts.hasBonus is true for the token, the error returns before any job is
        // started. A null token skips this check.
        val authToken = repository.getAuthToken()
        if (authToken != null && PhoneDiscounts.hasBonus(authToken))
            return OrderTrackingResult.createError(
                GenericError(ApiErrorCode.FEATURE_NOT_AVAILABLE_FOR_TEST_ACCOUNT)
            )

        // A new job starts only when there is none or the previous one has finished. Otherwise the
        // arguments of this call are ignored and the running job's result is returned.
        if (orderJob?.isActive != true) {
            orderJob = scope.async {
                val cityId = order.tariff.cityId
                val service = order.tariff.service
                val isFixedPriceTariff = order.tariff.id == 2000000
                val isSpecialTariff = tariffsInteractor.isSpecialTariff(order.tariff.parentId)
                // Without a calculation held by preparingOrderInteractor, no price can be chosen,
                // so the job ends with CREATE_ORDER_NO_CALCULATION.
                val tariffCalculation = preparingOrderInteractor.calculation.currentCalculation
                    ?: return@async OrderTrackingResult.createError(
                        GenericError(ApiErrorCode.CREATE_ORDER_NO_CALCULATION)
                    )
                val tariffId: Int
                // tariffId is set in both branches. In the first branch it is the tariff picked by
                // findMaxPrice, or -1 when no price is found, and in that case the elvis below
                // returns an error anyway.
                val tariffPrice: TariffPrice = if (isFixedPriceTariff) {
                    // With no selected option ids, findMaxPrice receives an empty set.
                    val offers = order.selectedOptionIds ?: emptySet()
                    val p = tariffCalculation.findMaxPrice(offers)
                    tariffId = p?.tariffId ?: -1
                    p
                } else {
                    tariffId = order.tariff.id
                    tariffCalculation.findPrice(tariffId, order.truckOptions.rentTimeMinutes)
                } ?: return@async OrderTrackingResult.createError(
                    GenericError(ApiErrorCode.CREATE_ORDER_NO_PRICE_FOR_TARIFF)
                )
                // Staleness is checked against the order date after the price lookup. A
                // recalculation is started and the caller gets CALCULATION_EXPIRED, so the next
                // attempt uses fresh prices.
                if (tariffCalculation.isOutdated(order.date.getDate())) {
                    preparingOrderInteractor.recalculate()
                    return@async OrderTrackingResult.createError(
                        GenericError(ApiErrorCode.CREATE_ORDER_CALCULATION_EXPIRED)
                    )
                }
                // The split supplies the first payment, the optional second payment, its price and
                // any bonuses. Validation, pre-authorization and the request all use these same
                // values.
                val realOrderPayments =
                    PaymentSplitter.split(order, tariffPrice)
                val firstPayment = realOrderPayments.firstPayment
                val secondPayment = realOrderPayments.secondPayment
                val pickUpLatLng = order.pickUpAddress?.latLng
                // Each non-VALID result maps to its own error code and stops the job before any
                // money is pre-authorized.
                when (paymentValidator.validatePaymentPair(
                    firstPayment,
                    secondPayment,
                    cityId,
                    service,
                    tariffPrice.taximeterType,
                    true,
                    pickUpLatLng
                )) {
                    PaymentValidator.ValidationResult.EXPIRED ->
                        return@async OrderTrackingResult.createError(
                            GenericError(ApiErrorCode.CREATE_ORDER_PAYMENT_EXPIRED)
                        )
                    PaymentValidator.ValidationResult.OUT_OF_CASH_ZONE ->
                        return@async OrderTrackingResult.createError(
                            GenericError(ApiErrorCode.PAYMENT_OUT_OF_CASH_ZONE)
                        )
                    PaymentValidator.ValidationResult.UNAVAILABLE_IN_REGION ->
                        return@async OrderTrackingResult.createError(
                            GenericError(ApiErrorCode.CREATE_ORDER_PAYMENT_UNAVAILABLE_IN_REGION)
                        )
                    PaymentValidator.ValidationResult.UNAVAILABLE_PAYMENT_BY_A ->
                        return@async OrderTrackingResult.createError(
                            GenericError(ApiErrorCode.PAYMENT_METHOD_IS_UNAVAILABLE_BY_A)
                        )
                    PaymentValidator.ValidationResult.UNAVAILABLE_PAYMENT ->
                        return@async OrderTrackingResult.createError(
                            GenericError(ApiErrorCode.CREATE_ORDER_PAYMENT_UNAVAILABLE)
                        )
                    PaymentValidator.ValidationResult.VALID -> { }
                }
                // Auction orders and regular orders pre-authorize under different modes.
                val paymentMode: PaymentProcessor.PaymentMode = if (isAuction)
                    PaymentProcessor.PaymentMode.PreAuctionPay
                else PaymentProcessor.PaymentMode.PreOrderPay
                // Option ids are forwarded only for the fixed-price branch. Otherwise processPay
                // gets an empty set.
                val offers = if (isFixedPriceTariff) order.selectedOptionIds else null
                val bonusesInfo = realOrderPayments.bonuses
                val preAuthorizeResult = paymentProcessor.processPay(
                    mode = paymentMode,
                    cityId = cityId,
                    firstPayment = firstPayment,
                    secondPayment = secondPayment,
                    totalPrice = tariffPrice.price,
                    secondPaymentPrice = realOrderPayments.secondPaymentPrice,
                    tariffId = tariffId,
                    fastestTariffIds = offers ?: emptySet(),
                    bonusesType = bonusesInfo?.type,
                    useBonusesCount = bonusesInfo?.let {
                        // The bonus count comes from the price and the split's bonus info. It is 0
                        // when the split has no bonuses.
                        BonusesCalculator.calculateBonusesFor(
                                tariffPrice,
                                it
                            )
                    } ?: 0,
                )
                // A failed pre-authorization is tolerated when the question has been answered
                // or the prepay-only business card deposit has been confirmed
                if (!preAuthorizeResult.isOk
                    && !(preAuthorizeResult.error is QuestionError && businessCardAnswer != null)
                    && !(preAuthorizeResult.error?.type == ApiErrorCode.BUSINESS_CARD_STATUS_ONLY_PREPAY && businessCardZalogConfirmed)
                ) {
                    // Builds the caller's result from the pre-authorization response, so its error
                    // reaches the caller unchanged.
                    return@async OrderTrackingResult.createFromResponse(preAuthorizeResult)
                }
                // With BY_A taximeter pricing only the first address is checked.
                // buildCreateOrderRequest trims the route the same way, so the checked points
                // match the sent ones.
                val finalRoute = if (
                    tariffPrice.taximeterType == TaximeterType.BY_A
                ) order.allAddresses.subList(0, 1) else order.allAddresses
                // Index 0 is checked as a pick-up point and every later index as ALL_POINTS. The
                // first address found in a zone ends the job with its index, so for a hit on the
                // second stop the error carries 1.
                finalRoute.forEachIndexed { index, address ->
                    val p = restrictedZonesInteractor.findRestrictedZone(
                        cityId = cityId,
                        orderDate = order.date.getDate(),
                        location = address.latLng,
                        pointType = if (index == 0) RestrictedZonePointType.PICK_UP
                        else RestrictedZonePointType.ALL_POINTS
                    )
                    if (p != null) {
                        return@async OrderTrackingResult.createError(AddressInRestrictedZoneError(index))
                    }
                }
                val paymentTransactionId = preAuthorizeResult.transactionId
                // The pre-authorization transaction id ties the create request to the money
                // already held.
                var makeResult = createOrderImp(
                    isAuction,
                    order,
                    realOrderPayments,
                    tariffCalculation,
                    tariffPrice,
                    cityId,
                    tariffId,
                    randId,
                    paymentTransactionId,
                    businessCardAnswer,
                    businessCardZalogConfirmed,
                    secondAttempt = false
                )
                // The failure path refreshes state for the next attempt, then reports the payment
                // result with the pre-authorization outcome before returning.
                if (!makeResult.isOk) {
                    val e = makeResult.error
                    // The id is kept only when the error is retryable (network related). A null
                    // error also replaces it.
                    if (e == null || !e.isNetworkRelated()) {
                        randId = generateRandId()
                    }
                    when (e?.type) {
                        // A hash mismatch means the server priced differently, so a recalculation
                        // is started for the next attempt.
                        ApiErrorCode.PRICE_HASH_DOES_NOT_MATCH -> preparingOrderInteractor.recalculate()
                        ApiErrorCode.INCORRECT_ORDER_DATE_TIME_COULD_NOT_BE_IN_THE_PAST ->
                            if (e is ServerTimeError) {
                                // Only a ServerTimeError that carries a utc value resyncs the city
                                // time offset and then recalculates. Other past-date errors change
                                // nothing.
                                e.utc?.let {
                                    citySettingsInteractor.syncTimeOffset(it)
                                    preparingOrderInteractor.recalculate()
                                }
                            }
                        else -> {
                        }
                    }
                    paymentProcessor.onPaymentResult(
                        cityId,
                        tariffPrice.price,
                        preAuthorizeResult,
                        firstPayment.paymentType,
                        secondPayment?.paymentType
                    )
                    return@async makeResult
                }
                // The order succeeded, so the next order must not reuse this id. The id is
                // replaced before the flows are emitted.
                randId = generateRandId()
                randIds.emit(makeResult.orderId)
                resultChannel.emit(makeResult)
                if (!isAuction) {
                    // If the result maps to an order in the city time zone, it is saved in full.
                    // Otherwise the repository is only told the new order id.
                    val newOrder = makeResult.toTgfOrder(timezoneProvider.cityTimeZone())
                    if (newOrder != null) {
                        activeOrdersInteractor.saveOrder(newOrder)
                    } else {
                        activeOrdersInteractor.notifyOrderCreated(makeResult.orderId)
                    }
                }
                // The transaction id from the create response wins, and the pre-authorization id
                // is the fallback.
                val orderPaymentId = makeResult.payTransactionId ?: preAuthorizeResult.transactionId
                paymentProcessor.onPaymentFinished(
                    cityId,
                    makeResult.orderId,
                    orderPaymentId,
                    firstPayment.paymentType,
                    secondPayment?.paymentType,
                    realOrderPayments.bonuses
                )
                // The pre-authorization is reported separately only when both ids exist and
                // differ. For example, "a" versus "b" triggers the report, while "a" versus null
                // does not.
                if (makeResult.payTransactionId != null && preAuthorizeResult.transactionId != null &&
                    makeResult.payTransactionId != preAuthorizeResult.transactionId) {
                    paymentProcessor.reportPayment(
                        cityId,
                        tariffPrice.price,
                        preAuthorizeResult.transactionId,
                        firstPayment.paymentType,
                        secondPayment?.paymentType
                    )
                }
                val expiredIds = makeResult.expiredPromoId
                if (!expiredIds.isNullOrEmpty()) {
                    promoInteractor.promoExpired(expiredIds)
                }
                // Fixed-price and special tariffs are never stored as the last used tariff.
                if (!isFixedPriceTariff && !isSpecialTariff) {
                    tariffsInteractor.saveLastUsedTariff(tariffId)
                }
                return@async makeResult
            }
        }
        // Awaits whichever job is current. If that job threw, the exception is rethrown here to
        // every awaiting caller.
        return orderJob!!.await()
    }

    /**
     * Makes at most two repository calls. The second one is made only when the first fails with
     * ORDERING_IN_PROCESS, and it sends the same request id and transaction id.
     */
    private suspend fun createOrderImp(
        isAuction: Boolean,
        order: OrderDraft,
        realOrderPayments: PaymentSplitter.PaymentSplit,
        tariffCalculation: PriceResult,
        tariffPrice: TariffPrice,
        cityId: Int,
        tariffId: Int,
        createOrderRandId: Int,
        paymentTransactionId: String?,
        businessCardAnswer: String?,
        businessCardZalogConfirmed: Boolean,
        secondAttempt: Boolean
    ): OrderTrackingResult {
        val requestBuilder = buildCreateOrderRequest(
            order = order,
            firstPayment = realOrderPayments.firstPayment,
            secondPayment = realOrderPayments.secondPayment,
            secondPaymentPrice = realOrderPayments.secondPaymentPrice,
            calculation = tariffCalculation,
            price = tariffPrice,
            cityId = cityId,
            tariffId = tariffId,
            createOrderRandId = createOrderRandId,
            paymentTransactionId = paymentTransactionId,
            businessCardAnswer = businessCardAnswer,
            businessCardZalogConfirmed = businessCardZalogConfirmed
        )
        val makeResult = repository.createOrder(
            request = requestBuilder,
            order = order,
            price = tariffPrice,
            realOrderPayments = realOrderPayments
        )
        // Passing secondAttempt = true on the retry makes this return stop any further recursion.
        // A failed second try returns its own result.
        if (makeResult.isOk || secondAttempt) return makeResult
        return makeResult.error?.let {
            when (it.type) {
                // Retry once after a pause while the server is still processing the previous request
                ApiErrorCode.ORDERING_IN_PROCESS -> {
                    // Waits two seconds before resending. For example, the first call returns
                    // ORDERING_IN_PROCESS, the pause follows, and the second call's result, ok or
                    // not, is the final one.
                    delay(2000L)
                    createOrderImp(
                        isAuction = isAuction,
                        order = order,
                        realOrderPayments = realOrderPayments,
                        tariffCalculation = tariffCalculation,
                        tariffPrice = tariffPrice,
                        cityId = cityId,
                        tariffId = tariffId,
                        createOrderRandId = createOrderRandId,
                        paymentTransactionId = paymentTransactionId,
                        businessCardAnswer = businessCardAnswer,
                        businessCardZalogConfirmed = businessCardZalogConfirmed,
                        secondAttempt = true
                    )
                }
                else -> makeResult
            }
        } ?: makeResult
    }

    /**
     * Draws a value from 100 to 99999998 inclusive, since the upper bound is exclusive.
     */
    private fun generateRandId() = Random.nextInt(100, 99999999)

    /**
     * Gathers the draft, payment split, price and city settings into the repository's request
     * builder. The only data it looks up itself are the delivery flag, the ETA summary and the
     * per-option prices.
     */
    fun buildCreateOrderRequest(
        order: OrderDraft,
        firstPayment: PaymentInfo,
        secondPayment: PaymentInfo?,
        secondPaymentPrice: Int,
        calculation: PriceResult,
        price: TariffPrice,
        cityId: Int,
        tariffId: Int,
        createOrderRandId: Int,
        paymentTransactionId: String?,
        businessCardAnswer: String?,
        businessCardZalogConfirmed: Boolean,
    ): QueryBuilder {
        val finalRoute = if (
            price.taximeterType == TaximeterType.BY_A
        ) order.allAddresses.subList(0, 1) else order.allAddresses
        val isDeliveryTariff = tariffsInteractor.isDeliveryTariff(order.tariff.id)
        val pickUp = order.pickUpAddress
        // An ETA summary is built only for an immediate NearOrderTime order that has a pick-up
        // address. Every other case sends null.
        val targetRoute = if (order.date is NearOrderTime &&
                (order.date as NearOrderTime).isImmediate() && pickUp != null) {
            OrderAnalyticsInteractorImpl.buildEtaSummary(
                pickUp.latLng,
                tariffsInteractor,
                preparingOrderInteractor,
                etaInteractor
            )
        } else null
        // let on the instance serves only to allow early return@let. The map is built only for
        // tariff id 2000000 with selected option ids.
        val fixedPriceTariffPrices: Map<Int, TariffPrice>? = let {
            if (order.tariff.id != 2000000) return@let null
            val offers = order.selectedOptionIds ?: return@let null
            val prices = hashMapOf<Int, TariffPrice>()
            // Options without a price are skipped. For example, with ids {11, 12} and only 11
            // priced, the map is {11 -> price}, and when no option is priced the result is null.
            offers.forEach {
                val p = calculation.findPrice(it, order.truckOptions.rentTimeMinutes)
                if (p != null) prices[it] = p
            }
            prices.ifEmpty { null }
        }
        // The arguments are positional, so their order, including the literal null and false
        // values, must match buildOrderRequest. The city language and time zone each read
        // getCityInfo separately, and either is null when there is no city info.
        return repository.buildOrderRequest(
            firstPayment,
            secondPayment,
            secondPaymentPrice,
            order.businessCard,
            order.bonusCount,
            order.date,
            order.promo?.id,
            finalRoute,
            tariffId,
            cityId,
            order.options.optionsIds,
            order.truckOptions,
            order.options.getCountOfOption1002(),
            order.passengerData,
            order.comment,
            order.promoCode,
            order.routeLabel,
            analyticsPrefs.getActiveConsultationId(),
            price.taximeterType == TaximeterType.BY_A,
            isDeliveryTariff,
            price,
            fixedPriceTariffPrices,
            calculation.calculationOrderDate.timeInMillis,
            calculation.route,
            citySettingsInteractor.getCityInfo()?.lang,
            citySettingsInteractor.getCityInfo()?.timeZone,
            createOrderRandId.toLong(),
            paymentTransactionId,
            businessCardAnswer,
            businessCardZalogConfirmed,
            null,
            order.seatCount,
            false,
            false,
            targetRoute
        )
    }
}
