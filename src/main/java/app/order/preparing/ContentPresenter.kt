/*
 * Turns an order draft into a placed order in two stages: a pre-payment through PaymentProcessor,
 * then the create request through CreateOrderRepository. submitOrder calls startCreateOrder, which
 * runs the whole flow inside one Deferred on its own scope, so callers arriving while an attempt
 * is active await that same attempt. Before sending, it checks the calculation, price, staleness,
 * payment validity and restricted zones, and returns a failure response at the first failed check.
 * createOrderImp sends the request built by buildOrderRequest and retries once on
 * ORDERING_IN_PROCESS. On success, the order id and response are emitted and side effects run. On
 * failure, the payment processor is told, and randomId may be renewed.
 */
package app.order.preparing

import app.payment.bonuses.BonusesCalculator as BonusCalculator
import app.configuration.CitySettingsInteractor
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.driver2.EtaCalculator
import app.order2.PaymentSplitter
import app.order.cache.ConsultationStorage
import app.order.error.AddressRestrictedError
import app.order.error.AuthErrorCode
import app.order.error.BusinessCardAnswerRequiredError
import app.order.error.DateInPastError
import app.order.error.ValidationError
import app.order.eta.ArrivalTimeBuilder
import app.order.mapper.mapToTGFOrder
import order.repository.CreateOrderRepository
import app.order.repository.CreateOrderRequest
import app.order.response.OrderTrackingResponse
import app.order.tracking.ActiveOrdersSource
import app.loyalty.rewards.PaymentProcessor
import app.loyalty.rewards.PaymentProcessor.ProcessMode
import app.loyalty.rewards.PaymentValidator
import app.loyalty.rewards.PaymentValidator.PaymentValidatorData
import app.tariff.calculation.CalculationBase
import app.tariff.calculation.TariffPrice
import tariffs2.TariffsInteractor
import appconfig.ConfigCache
import promo.interactor.PromoInteractor
import kotlin.random.Random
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

/**
 * Creates orders from prepared order drafts.
 */
class ContentPresenter(
    private val repository: CreateOrderRepository,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val paymentProcessor: PaymentProcessor,
    private val paymentValidator: PaymentValidator,
    private val activeOrdersInteractor: ActiveOrdersSource,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val promoInteractor: PromoInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val etaInteractor: EtaCalculator,
    private val restrictedZonesInteractor: ConfigCache,
    private val timezoneProvider: CityTimeZoneProvider,
    private val analyticsPrefs: ConsultationStorage
) : OrderSubmitter {
    /**
     * Exposes the order ids emitted by _orderId after each successful creation. A getter is used
     * rather than a stored value, so it reads _orderId at call time even though that field is
     * declared below.
     */
    override val countdown: Flow<Long>
        get() = _orderId

    /**
     * Holds the current or last creation attempt. While it is active, startCreateOrder awaits it
     * instead of starting a new one, and isReady reports it.
     */
    private var createOrderJob: Deferred<OrderTrackingResponse>? = null

    /**
     * SupervisorJob keeps one failed async from cancelling the scope, so later attempts can still
     * start on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * With one extra buffer slot and DROP_OLDEST, emit never suspends. With no replay, an id
     * emitted while nobody collects is lost.
     */
    private val _orderId =
        MutableSharedFlow<Long>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Buffered the same way as _orderId: emit never suspends, and a response emitted with no
     * collector is dropped.
     */
    private val _order = MutableSharedFlow<OrderTrackingResponse>(
        extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Sent as createOrderRandId with every create request. It is kept after a retryable failure,
     * so a repeat attempt carries the same id, and it is replaced after success or a non-retryable
     * failure.
     */
    private var randomId = nextRandomId()
    /**
     * Sends one create request and returns the repository's response. When the response is not
     * final and its error is ORDERING_IN_PROCESS, it waits 2000 ms and calls itself once more with
     * secondAttempt = true, so repository.createOrder runs at most twice per call.
     */
    private suspend fun createOrderImp(
        isAuction: Boolean,
        order: OrderDraft,
        realOrderPayments: PaymentSplitter.PaymentSplit,
        calculation: CalculationBase,
        price: TariffPrice,
        cityId: Int,
        tariffId: Int,
        createOrderRandId: Int,
        paymentTransactionId: String?,
        businessCardAnswer: String?,
        businessCardZalogConfirmed: Boolean,
        secondAttempt: Boolean = false
    ): OrderTrackingResponse {
        val result = repository.createOrder(
            buildOrderRequest(
                order,
                realOrderPayments.firstPayment,
                realOrderPayments.secondPayment,
                realOrderPayments.secondPaymentPrice,
                calculation,
                price,
                cityId,
                tariffId,
                createOrderRandId,
                paymentTransactionId,
                businessCardAnswer,
                businessCardZalogConfirmed
            ),
            order,
            price,
            realOrderPayments
        )

        // A final result, or any result of the second attempt, is returned as is, and this is what
        // stops the recursion.
        if (result.isFinal || secondAttempt) return result

        return if (result.error?.errorType == AuthErrorCode.ORDERING_IN_PROCESS) {
            delay(2000)
            createOrderImp(
                isAuction,
                order,
                realOrderPayments,
                calculation,
                price,
                cityId,
                tariffId,
                createOrderRandId,
                paymentTransactionId,
                businessCardAnswer,
                businessCardZalogConfirmed,
                true
            )
        } else result
    }
    /**
     * Separated by two parts:
     * 1. Test payment (block money) for selected order;
     * 2. Real order place.
     */
    private suspend fun startCreateOrder(
        isAuction: Boolean,
        order: OrderDraft,
        businessCardAnswer: String?,
        businessCardZalogConfirmed: Boolean
    ): OrderTrackingResponse {
        // A fixed userKey value is rejected before any job or payment starts.
        if (repository.userKey == "70002222225") {
            return OrderTrackingResponse.failure(ValidationError(AuthErrorCode.FEATURE_NOT_AVAILABLE_FOR_TEST_ACCOUNT))
        }
        // The field is copied into a local so the null and isActive checks apply to one consistent
        // value.
        val createOrderJob =
            createOrderJob
        // A new attempt starts only when there is none yet or the previous one has finished.
        // Otherwise, the running attempt is reused, along with the arguments it started with.
        if (createOrderJob == null || !createOrderJob.isActive) {
            this.createOrderJob = scope.async {
                val cityId = order.tariff.cityId
                val service = order.tariff.service

                // The tariff id 2000000 selects the fixPriceTaxi path: the tariff is picked as the
                // cheapest price among the chosen options rather than taken from the draft.
                val fixPriceTaxi =
                    order.tariff.tariffId == 2000000
                val isAllowed =
                    tariffsInteractor.isAllowed(order.tariff.tariffKey)
                // Without a price list in the preparing state, no price can be found, so the
                // attempt fails with CREATE_ORDER_NO_CALCULATION.
                val calculation =
                    preparingOrderInteractor.state.calculation        // Price list
                        ?: return@async OrderTrackingResponse.failure(
                            ValidationError(AuthErrorCode.CREATE_ORDER_NO_CALCULATION)
                        )

                val tariffId: Int
                val price: TariffPrice?
                if (fixPriceTaxi) {
                    // A null optionIds is searched as an empty set. If nothing is found, tariffId
                    // becomes -1, but the null check below returns before that value is used.
                    price = calculation.findCheapest(order.optionIds ?: setOf())
                    tariffId = price?.tariffId ?: -1
                } else {
                    tariffId = order.tariff.tariffId
                    price = calculation.findPrice(tariffId, order.truckOptions.truckType)
                }
                if (price == null) {
                    return@async OrderTrackingResponse.failure(
                        ValidationError(AuthErrorCode.CREATE_ORDER_NO_PRICE_FOR_TARIFF)
                    )
                }

                // A stale calculation triggers recalculate() and a failure, so the user can retry
                // against fresh prices instead of sending an outdated one.
                val isExpired = calculation.isStale(order.date.date)

                if (isExpired) {
                    preparingOrderInteractor.recalculate()
                    return@async OrderTrackingResponse.failure(
                        ValidationError(AuthErrorCode.CREATE_ORDER_CALCULATION_EXPIRED)
                    )
                }

                val realOrderPayments =
                    PaymentSplitter.splitPayments(order, price)
                val firstPayment = realOrderPayments.firstPayment
                val secondPayment = realOrderPayments.secondPayment


                // Checks both payment halves against city, service, taximeter type and pick-up
                // point. Every result except VALID returns its own failure code from the async
                // block.
                val validResult = paymentValidator.validatePaymentPair(
                    firstPayment = firstPayment,
                    secondPayment = secondPayment,
                    cityId = cityId,
                    service = service,
                    taximeterType = price.taximeterType,
                    doCheckForm = true,
                    pickUpPoint = order.pickUpAddress?.location
                )

                val processPayResult = when (validResult) {
                    PaymentValidatorData.UNAVAILABLE_PAYMENT -> {
                        return@async OrderTrackingResponse.failure(
                            ValidationError(AuthErrorCode.CREATE_ORDER_PAYMENT_UNAVAILABLE)
                        )
                    }

                    PaymentValidatorData.UNAVAILABLE_PAYMENT_BY_A -> {
                        return@async OrderTrackingResponse.failure(
                            ValidationError(AuthErrorCode.PAYMENT_METHOD_IS_UNAVAILABLE_BY_A)
                        )
                    }

                    PaymentValidatorData.UNAVAILABLE_IN_REGION -> {
                        return@async OrderTrackingResponse.failure(
                            ValidationError(AuthErrorCode.CREATE_ORDER_PAYMENT_UNAVAILABLE_IN_REGION)
                        )
                    }

                    PaymentValidatorData.EXPIRED -> {
                        return@async OrderTrackingResponse.failure(
                            ValidationError(AuthErrorCode.CREATE_ORDER_PAYMENT_EXPIRED)
                        )
                    }

                    PaymentValidatorData.OUT_OF_CASH_ZONE -> {
                        return@async OrderTrackingResponse.failure(
                            ValidationError(AuthErrorCode.PAYMENT_OUT_OF_CASH_ZONE)
                        )
                    }

                    // Pre-payment uses PreAuctionPay or PreOrderPay. Option ids are sent only on
                    // the fixPriceTaxi path, and the bonus value is 0 when the split carries no
                    // bonuses.
                    PaymentValidatorData.VALID -> {
                        val type =
                            if (isAuction) ProcessMode.PreAuctionPay else ProcessMode.PreOrderPay
                        val optionIds = if (fixPriceTaxi) order.optionIds else null
                        val bonusesPrice = realOrderPayments.bonuses?.let { BonusCalculator.calculateBonuses(price.price, price.operPaySum, it) } ?: 0
                        paymentProcessor.processPay(
                            type = type,
                            cityId = cityId,
                            firstPayment = realOrderPayments.firstPayment,
                            secondPayment = realOrderPayments.secondPayment,
                            firstPaymentPrice = price.bonusesPrice,
                            secondPaymentPrice = realOrderPayments.secondPaymentPrice,
                            tariffId = tariffId,
                            optionIds = optionIds,
                            bonusType = realOrderPayments.bonuses?.type,
                            bonusValue = bonusesPrice
                        )
                    }
                }

                // A failed pre-payment may still continue when the business card question is answered or prepay is confirmed
                if (!(processPayResult.isFinal ||
                        (processPayResult.error is BusinessCardAnswerRequiredError && businessCardAnswer != null) ||
                        (processPayResult.error?.errorType == AuthErrorCode.BUSINESS_CARD_STATUS_ONLY_PREPAY &&
                            businessCardZalogConfirmed))
                ) {
                    // Reached when pre-payment is not final and neither exception applies: a
                    // business card answer given for BusinessCardAnswerRequiredError, or
                    // confirmation given for BUSINESS_CARD_STATUS_ONLY_PREPAY.
                    return@async OrderTrackingResponse.fromPayResult(processPayResult)
                }

                // BY_A prices check only the first address, matching the address list that
                // buildOrderRequest sends. subList(0, 1) needs at least one address.
                val isByA = price.taximeterType == TaximeterType.BY_A
                val points = if (isByA) order.addresses.subList(0, 1) else order.addresses
                // Index 0 is checked as PICK_UP and every later point as ALL_POINTS. The first
                // address with a zone ends the attempt with its index, for example
                // AddressRestrictedError(2) for the third point.
                points.forEachIndexed { index, address ->
                    if (restrictedZonesInteractor.findRestrictedZone(
                            cityId,
                            order.date.date,
                            address.location,
                            if (index == 0) RestrictedZonePointType.PICK_UP else RestrictedZonePointType.ALL_POINTS
                        ) != null
                    ) {
                        return@async OrderTrackingResponse.failure(AddressRestrictedError(index))
                    }
                }

                // Shadows the draft parameter: from here on, order is the server response.
                val order = createOrderImp(
                    isAuction,
                    order,
                    realOrderPayments,
                    calculation,
                    price,
                    cityId,
                    tariffId,
                    randomId,
                    processPayResult.transactionId,
                    businessCardAnswer,
                    businessCardZalogConfirmed
                )

                // Failure path. A price hash mismatch triggers a recalculation. A past-date error
                // updates the server time and recalculates only when it is a DateInPastError
                // carrying serverTime. In every failure case, onCreateOrderFailed then gets the
                // pre-payment result, and the response is returned.
                if (!order.isFinal) {
                    // A null error counts as non-retryable here, so the id is renewed.
                    if (order.error?.isRetryable != true) {
                        randomId = nextRandomId()
                    }
                    if (order.error?.errorType == AuthErrorCode.PRICE_HASH_DOES_NOT_MATCH) {
                        preparingOrderInteractor.recalculate()
                    } else if (order.error?.errorType == AuthErrorCode.INCORRECT_ORDER_DATE_TIME_COULD_NOT_BE_IN_THE_PAST) {
                        val error = order.error
                        if (error is DateInPastError) {
                            error.serverTime?.let {
                                citySettingsInteractor.updateServerTime(it)
                                preparingOrderInteractor.recalculate()
                            }
                        }
                    }
                    paymentProcessor.onCreateOrderFailed(
                        cityId,
                        price.bonusesPrice,
                        processPayResult,
                        realOrderPayments.firstPayment.paymentType,
                        realOrderPayments.secondPayment?.paymentType
                    )
                    return@async order
                }

                // A fresh id after success keeps the next order from reusing this one.
                randomId = nextRandomId()
                _orderId.emit(order.orderId)
                _order.emit(order)

                // Non-auction orders go into active orders. If mapping to a TGF order yields null,
                // the order is loaded by id instead.
                if (!isAuction) {
                    val tgfOrder = mapToTGFOrder(order, timezoneProvider.timeZone)
                    if (tgfOrder != null) {
                        activeOrdersInteractor.addOrder(tgfOrder)
                    } else {
                        activeOrdersInteractor.loadOrder(order.orderId)
                    }
                }

                // Reports the pre-payment outcome together with the new order id and payment
                // types.
                paymentProcessor.onPaymentResult(
                    cityId,
                    order.orderId,
                    processPayResult,
                    realOrderPayments.firstPayment.paymentType,
                    realOrderPayments.secondPayment?.paymentType,
                    realOrderPayments.bonuses
                )
                if (!order.promoCode.isNullOrEmpty()) {
                    promoInteractor.onPromoUsed(order.promoCode)
                }
                // The tariff is saved only when it was chosen directly, not on the fixPriceTaxi
                // path, and was not already allowed.
                if (!fixPriceTaxi && !isAllowed) {
                    tariffsInteractor.saveTariff(tariffId)
                }
                order
            }
        }
        // The field is non-null here because it was either just assigned or found active.
        return this.createOrderJob!!.await()
    }

    private fun nextRandomId(): Int = Random.nextInt(100, 99999999)

    /**
     * Always passes isAuction = false, so orders created here use PreOrderPay and are added to
     * active orders.
     */
    override suspend fun submitOrder(
        order: OrderDraft,
        businessCardAnswer: String?,
        businessCardZalogConfirmed: Boolean
    ): OrderTrackingResponse {
        return startCreateOrder(
            false, order, businessCardAnswer, businessCardZalogConfirmed
        )
    }


    /**
     * Returns true only while a creation attempt is still running.
     */
    override fun isReady(): Boolean {
        val job = createOrderJob
        return job != null && job.isActive
    }

    /**
     * Assembles the create request from the draft, the payment split, the price and the
     * calculation. It does not send anything.
     */
    fun buildOrderRequest(
        order: OrderDraft,
        firstPayment: PaymentInfo,
        secondPayment: PaymentInfo?,
        secondPaymentPrice: Int,
        calculation: CalculationBase,
        price: TariffPrice,
        cityId: Int,
        tariffId: Int,
        createOrderRandId: Int,
        paymentTransactionId: String?,
        businessCardAnswer: String?,
        businessCardZalogConfirmed: Boolean
    ): CreateOrderRequest {
        val isByA = price.taximeterType == TaximeterType.BY_A
        val addresses = if (isByA) order.addresses.subList(0, 1) else order.addresses
        val isAllowed = tariffsInteractor.isAllowed(order.tariff.tariffKey)
        val pickUpAddress = order.pickUpAddress
        // An ETA is requested only for an ASAP NearOrderTime with a pick-up address. Any other
        // date kind, or a missing pick-up, leaves arrivalTime null.
        val nearTime = order.date as? NearOrderTime
        // Only for near-time orders that have a pick-up point
        val arrivalTime = if (nearTime != null && nearTime.isAsap && pickUpAddress != null) {
            ArrivalTimeBuilder.build(pickUpAddress.location, tariffsInteractor, preparingOrderInteractor, etaInteractor)
        } else null
        // Only for tariff id 2000000, each selected option's price is collected. Options without a
        // price are skipped, and an empty result is sent as null.
        val optionPrices: Map<Int, TariffPrice>? = if (order.tariff.tariffId == 2000000) {
            order.optionIds?.let { optionIds ->
                val prices = HashMap<Int, TariffPrice>()
                for (optionId in optionIds) {
                    calculation.findPrice(optionId, order.truckOptions.truckType)?.let { prices[optionId] = it }
                }
                if (prices.isEmpty()) null else prices
            }
        } else null
        // City code and time zone are null when citySettings is null. The random id is widened to
        // Long, and the calculation's creation time is sent in milliseconds.
        return repository.createOrderRequest(
            firstPayment,
            secondPayment,
            secondPaymentPrice,
            order.businessCard,
            order.orderKind,
            order.date,
            order.promo?.code,
            addresses,
            tariffId,
            cityId,
            order.options.ids,
            order.truckOptions,
            order.options.flags,
            order.passenger,
            order.comment,
            order.entrance,
            order.note,
            analyticsPrefs.getActiveConsultationId(),
            isByA,
            isAllowed,
            price,
            optionPrices,
            calculation.createdAt.timeInMillis,
            calculation.meta,
            citySettingsInteractor.citySettings?.code,
            citySettingsInteractor.citySettings?.timeZone,
            createOrderRandId.toLong(),
            paymentTransactionId,
            businessCardAnswer,
            businessCardZalogConfirmed,
            null,
            order.source,
            false,
            false,
            arrivalTime
        )
    }
}
