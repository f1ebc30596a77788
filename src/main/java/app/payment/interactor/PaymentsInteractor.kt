/*
 * Keeps the user's payment methods and the chosen one. It gathers bank cards, business cards,
 * family scores and personal account data from their interactors, filters and orders them by
 * payment rules and city settings, and publishes the list and the selection through flows. The
 * init block merges the source flows, so any change reloads the list with the city, service and
 * taximeter flag saved by the last updatePaymentsList call. A volatile flag blocks these reloads
 * while a load is running. The selection, list and restore counters live in the companion object,
 * and restoreDefaultPayment and processLogout set them from preferences or back to cash.
 */
package app.payment.interactor

import app.city.settings.CurrencyResolver
import app.configuration.CitySettingsInteractor
import app.di.factory.PaymentPreferences
import logging.Logger
import app.payment.result.BankCardListResult
import app.payment.result.BusinessCardsResult
import app.payment.result.DeeplinkResult
import app.payment.result.FamilyScoresResult
import app.payment.result.PaymentLinkResult
import app.payment.result.PaymentOrderResult
import app.payment.util.PaymentOptions
import app.payment.util.getPaymentNumber
import core.result.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.result.ResultStatus
import app.family.PersonalAccountInteractor
import app.payment.balance.CardMapperRepository as PaymentsRepository
import payment.model.BusinessCardsInfo
import payment.model.PaymentAvailability
import payment.model.PaymentsResult
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BankCardEntity
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.FamilyScorePayment
import tgf.core.payment.domain.entity.InsurancePayment
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.payment.domain.entity.PersonalAccountPayment
import tgf.core.payment.domain.entity.SimplePayment
import tgf.core.payment.domain.entity.family.FamilyScoreEntity

class PaymentsInteractor(
    private val paymentRules: PaymentOptions,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val bankCardsInteractor: BankCardsInteractor,
    private val businessCardsInteractor: BusinessCardsInteractor,
    private val familyScoreInteractor: FamilyScoreInteractor,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val paymentsRepository: PaymentsRepository,
    private val currencyHelper: CurrencyResolver,
    private val prefs: PaymentPreferences,
    private val logger: Logger
) {
    /**
     * The scope gets a fresh Job and the main dispatcher, so launched work runs on the main
     * thread. A failing child cancels the scope and every later launch on it.
     */
    private val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * With one extra buffer slot and DROP_OLDEST, emit never suspends. A slow collector only sees
     * the newest list it has not consumed yet.
     */
    private val paymentsFlow: MutableSharedFlow<List<PaymentInfo>> = MutableSharedFlow(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Uses the same non-suspending buffer as paymentsFlow. Repeated change signals collapse into
     * one pending Unit.
     */
    private val paymentsChangedFlow: MutableSharedFlow<Unit> = MutableSharedFlow(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Seeded from the companion field, so a new instance starts from the payment another instance
     * selected before.
     */
    private val currentPaymentFlow: MutableStateFlow<PaymentInfo> = MutableStateFlow(currentPayment)
    private val selectedBusinessCardFlow: MutableStateFlow<BusinessCardEntity?> = MutableStateFlow(
        selectedBusinessCard
    )
    /**
     * Seeded once from preferences when the interactor is built. Later changes go through
     * setSberSpasiboUsePercent, which writes both preferences and this flow.
     */
    private val sberSpasiboUsePercentFlow: MutableStateFlow<Float> = MutableStateFlow(prefs.getSubscriptionPercent(0.99f))
    /**
     * Holds the running restore so that concurrent restoreDefaultPayment calls await the same
     * result instead of starting a second restore.
     */
    private var defaultPaymentJob: Deferred<BaseResult>? = null

    /**
     * Written in updatePaymentsList and read in onPaymentsChanged, which runs when the source
     * flows emit. Volatile makes the latest value visible across threads.
     */
    @Volatile
    private var updating = false

    val paymentsChanged: Flow<Unit>
        get() = paymentsChangedFlow

    val selectedBusinessCardState: StateFlow<BusinessCardEntity?>
        get() = selectedBusinessCardFlow

    val currentPaymentState: StateFlow<PaymentInfo>
        get() = currentPaymentFlow

    val sberSpasiboUsePercentState: StateFlow<Float>
        get() = sberSpasiboUsePercentFlow

    init {
        // Any change of a payment source rebuilds the payment list
        merge(
            bankCardsInteractor.getCardsFlow(),
            businessCardsInteractor.businessFlow,
            familyScoreInteractor.scoresFlowFun,
            personalAccountInteractor.balanceFlow
        ).onEach(::onPaymentsChanged).launchIn(scope)
        // The discount card result only checks whether the selected business card still exists,
        // and clears the selection if it does not.
        businessCardsInteractor.discountFlow.onEach(::handleResult).launchIn(scope)
    }

    fun currentPayment(): PaymentInfo {
        return currentPayment
    }

    /**
     * Matches by payment type and payment number, so an entry with the same type but a different
     * number does not count. Example: the current payment is a bank card that is no longer in the
     * list, so it falls back to cash.
     */
    private fun ensureDefaultPayment() {
        val payment = currentPayment
        for (p in payments) {
            if (p.paymentType == payment.paymentType && p.getPaymentNumber() == payment.getPaymentNumber()) {
                return
            }
        }

        logger.log("PaymentsInteractor", "default payment not found, reset")
        // setDefaultPayment launches the change, so currentPayment still holds the old value when
        // this method returns.
        setDefaultPayment(cashPayment)
    }

    private fun isCurrentBankCard(bankCard: BankCardEntity): Boolean {
        val current = currentPayment
        // When the current payment is not a bank card the id is null, so no card in the list is
        // marked as current.
        val id = if (current is BankCardPayment) current.card.id else null
        return id == bankCard.id
    }

    private fun isCurrentBusinessCard(businessCard: BusinessCardEntity): Boolean {
        val current = currentPayment
        val id = if (current is BusinessCardPayment) current.card.cardId else null
        return id == businessCard.cardId
    }

    private fun isCurrentFamilyScore(score: FamilyScoreEntity): Boolean {
        val current = currentPayment
        return (if (current is FamilyScorePayment) current.parentPhoneNumber else null) == score.parentPhoneNumber
    }

    private fun isDefaultType(paymentType: PaymentType): Boolean {
        val current = currentPayment
        // Identity comparison on the enum value. Only a SimplePayment current selection can make a
        // simple entry current.
        return (if (current is SimplePayment) current.paymentType else null) === paymentType
    }

    /**
     * Walks the rule's available types in order and keeps a type only if users can select it, city
     * settings do not exclude it and the rules report it as available. The three card-like types
     * expand into every matching entry from cards, and each other type becomes one SimplePayment.
     * The result is sorted by type through compareTypes. sortedWith is stable, so entries of one
     * type keep their input order.
     */
    private fun buildPaymentList(
        cityId: Int?,
        byTaximeter: Boolean,
        cards: List<PaymentInfo>
    ): List<PaymentInfo> {
        val result = ArrayList<PaymentInfo>()

        for (paymentType in paymentRules.availableTypes) {
            if (!paymentType.isSelectableByUser) continue
            if (isPaymentTypeExcluded(paymentType, cityId, byTaximeter)) continue
            if (!paymentRules.isAvailable(paymentType)) continue
            when (paymentType) {
                PaymentType.BUSINESS_CARD -> result.addAll(cards.filterIsInstance<BusinessCardPayment>())
                PaymentType.CARD -> result.addAll(cards.filterIsInstance<BankCardPayment>())
                PaymentType.FAMILY_SCORE -> result.addAll(cards.filterIsInstance<FamilyScorePayment>())
                else -> result.add(
                    SimplePayment(
                        paymentType,
                        isDefaultType(paymentType)
                    )
                )
            }
        }

        return result.sortedWith { o1, o2 ->
            paymentRules.compareTypes(
                o1.paymentType,
                o2.paymentType
            )
        }
    }

    /**
     * A type missing from the rule's available types counts as excluded. Otherwise the city
     * settings list, for the given city or the global one when cityId is null, is read as the set
     * of excluded types.
     */
    private fun isPaymentTypeExcluded(
        paymentType: PaymentType,
        cityId: Int?,
        byTaximeter: Boolean
    ): Boolean {
        if (!paymentRules.availableTypes.contains(paymentType)) return true
        val excluded = if (cityId != null)
            citySettingsInteractor.getPaymentTypesForCity(cityId, byTaximeter)
        else
            citySettingsInteractor.getPaymentTypes(byTaximeter)
        return paymentType in excluded
    }

    /**
     * Runs on the scope, so the clearing and the null emit happen after this method returns. With
     * no business card selected it does nothing.
     */
    private fun handleResult(result: BusinessCardsInfo) {
        scope.launch {
            val card = selectedBusinessCard ?: return@launch
            if (result.getCards().none { it.cardId == card.cardId }) {
                selectedBusinessCard = null
                selectedBusinessCardFlow.emit(null)
            }
        }
    }

    /**
     * The argument is only a trigger. While updating is set the event is dropped, which stops
     * source flows that emit during a load from starting another load.
     */
    private fun onPaymentsChanged(ignore: Any?) {
        if (updating) return
        val cityId = lastCityId
        val service = lastService
        // A reload needs both a city and a service from an earlier updatePaymentsList call, and it
        // uses the default false need flags. Without them, subscribers only get the change signal.
        if (cityId != null && service != null) {
            scope.launch {
                updatePaymentsList(cityId, service, lastByTaximeter)
            }
            return
        }
        scope.launch {
            paymentsChangedFlow.emit(Unit)
        }
    }

    /**
     * An empty or null card id leaves the selection as it is and reports success.
     */
    private suspend fun restoreBankCardPayment(cityId: Int, cardId: String?): BaseResult {
        if (cardId == null || cardId.length == 0) return BaseResult.createSuccess()

        val cachedCard = prefs.getBankCard()
        // With a cached card the method returns success at once, without waiting for the network.
        // The background reload then swaps in the fresh card or cash. If that reload fails and
        // carries an error, the cached card stays selected.
        if (cachedCard != null) {
            selectPayment(BankCardPayment(cachedCard, true))
            // The cached card is shown at once, the fresh list is checked in the background
            scope.launch {
                val result = bankCardsInteractor.loadCardsForCity(cityId)
                if (result.isOk) {
                    val card = result.cards.firstOrNull { it.id == cardId }
                    if (card != null) selectPayment(BankCardPayment(card, true))
                    else selectPayment(cashPayment)
                } else if (!(result.error != null)) {
                    selectPayment(cashPayment)
                }
            }
            return BaseResult.createSuccess()
        }

        // Without a cached card the result depends on the load. A successful load with no matching
        // id keeps the current selection and returns the ok result. A failure without an error
        // object selects cash and reports success. A failure with an error is returned unchanged.
        val result = bankCardsInteractor.loadCardsForCity(cityId)
        if (result.isOk) {
            val card = result.cards.firstOrNull { it.id == cardId }
            if (card != null) selectPayment(BankCardPayment(card, true))
            return result
        } else if (!(result.error != null)) {
            selectPayment(cashPayment)
            return BaseResult.createSuccess()
        } else {
            return result
        }
    }

    /**
     * The business card list result is returned whether or not the stored card was found. The
     * selection only changes on a match.
     */
    private suspend fun restoreBusinessCardPayment(cityId: Int, cardId: String?): BaseResult {
        if (cardId == null || cardId.length == 0) return BaseResult.createSuccess()

        val result = businessCardsInteractor.getBusinessCardsV2(cityId)
        if (result.isOk) {
            val card = result.cards.firstOrNull { it.cardId == cardId }
            if (card != null) selectPayment(BusinessCardPayment(card, true))
        }
        return result
    }

    /**
     * The discount cards are requested before the stored id is read, so the request is made even
     * when nothing is stored. With no stored id, any selection is cleared.
     */
    private suspend fun restoreDefaultDiscountCard(cityId: Int) {
        val result = businessCardsInteractor.getDiscountCards(cityId)
        val cardId = prefs.getCardId()
        if (cardId == null) {
            if (selectedBusinessCard != null) {
                selectedBusinessCard = null
                selectedBusinessCardFlow.emit(null)
            }
            return
        }

        // The loop keeps the last card with the stored id. A failed load or a missing id ends with
        // a null selection, which is emitted to subscribers.
        var card: BusinessCardEntity? = null
        if (result.isOk) {
            for (candidate in result.cards) {
                if (candidate.cardId == cardId) {
                    card = candidate
                }
            }
        }

        selectedBusinessCard = card
        selectedBusinessCardFlow.emit(card)
    }

    /**
     * Only the phone number is kept in the selected payment. The score is used just to prove the
     * number is still present in the loaded list.
     */
    private suspend fun restoreFamilyScorePayment(parentPhoneNumber: String?): BaseResult {
        if (parentPhoneNumber == null || parentPhoneNumber.length == 0) return BaseResult.createSuccess()

        val result = familyScoreInteractor.getScores()
        if (result.isOk) {
            var found = false
            for (score in result.scores) {
                if (score.parentPhoneNumber == parentPhoneNumber) {
                    found = true
                    break
                }
            }
            if (found) selectPayment(FamilyScorePayment(parentPhoneNumber, true))
        }

        return result
    }

    /**
     * Selects the personal account whether or not balances are known. When no balances are cached
     * it also calls refreshDelay(0) on the account interactor before selecting.
     */
    private suspend fun restorePersonalAccountPayment(): BaseResult {
        val balances = personalAccountInteractor.currentBalances
        if (balances == null) {
            personalAccountInteractor.refreshDelay(0)
        }
        selectPayment(SimplePayment(PaymentType.ACCOUNT, true))
        return BaseResult.createSuccess()
    }

    suspend fun updatePaymentsList(
        cityId: Int,
        service: TGFService,
        byTaximeter: Boolean,
        needCards: Boolean = false,
        needBusinessCards: Boolean = false,
        needScores: Boolean = false,
        needPersonalAccount: Boolean = false,
        forceRefresh: Boolean = false
    ): PaymentsResult {
        // The saved city, service and flag are the ones onPaymentsChanged reuses for later reloads
        // triggered by the source flows.
        logger.log("PaymentsInteractor", "updatePaymentsList $cityId $service")
        lastCityId = cityId
        lastService = service
        lastByTaximeter = byTaximeter
        // Cleared once the async block below finishes, fails or the caller is cancelled.
        updating = true

        // Runs in the interactor's own scope, so the load and the comparison below go on even if
        // the caller stops waiting.
        val deferred = scope.async {
            val result = loadPayments(
                cityId,
                service,
                byTaximeter,
                needCards,
                needBusinessCards,
                needScores,
                needPersonalAccount,
                forceRefresh
            )

            // Lists are compared by content. An equal list emits nothing, so collectors are not
            // woken for reloads that change nothing.
            if (payments == result.getPayments()) {
                logger.log("PaymentsInteractor", "no changes")
            } else {
                logger.log("PaymentsInteractor", "accept new payments")
                payments = result.getPayments()
                // Checked before the list is emitted, so a current payment that disappeared is
                // reset to cash. That reset is itself launched and may land after the emit.
                ensureDefaultPayment()
                paymentsFlow.emit(payments)
                paymentsChangedFlow.emit(Unit)
            }

            // Carries the load status with the stored list, which equals the loaded one in both
            // branches.
            PaymentsResult(result.getStatus(), payments)
        }

        val result = try {
            deferred.await()
        } finally {
            updating = false
        }
        return result
    }

    /**
     * Fire-and-forget: the selection changes later on the main dispatcher, and nothing is emitted
     * if the payment equals the current one.
     */
    fun setDefaultPayment(payment: PaymentInfo) {
        scope.launch {
            selectPayment(payment)
        }
    }

    suspend fun loadPayments(
        cityId: Int,
        service: TGFService,
        byTaximeter: Boolean,
        needCards: Boolean,
        needBusinessCards: Boolean,
        needScores: Boolean,
        needPersonalAccount: Boolean,
        forceRefresh: Boolean
    ): PaymentsResult {
        // The body runs on the scope's main dispatcher. The sources are loaded one after another,
        // not in parallel.
        return withContext(scope.coroutineContext) {
            val cardsResult: BankCardListResult
            // Each excluded source is replaced by an empty OK result. It then adds no entries and
            // does not pull the status below SUCCESS.
            if (isPaymentTypeExcluded(PaymentType.CARD, cityId, byTaximeter)) {
                cardsResult = BankCardListResult(ResultStatus.OK, null, emptyList())
            } else {
                cardsResult =
                    bankCardsInteractor.loadCardsForCity(cityId, needCards, needBusinessCards || needScores, true)
            }

            val businessResult: BusinessCardsResult
            if (isPaymentTypeExcluded(PaymentType.BUSINESS_CARD, cityId, byTaximeter)) {
                businessResult = BusinessCardsResult(ResultStatus.OK, null, emptyList())
            } else {
                businessResult = businessCardsInteractor.getBusinessCardsV2(
                    cityId,
                    cityId,
                    service,
                    needBusinessCards || needPersonalAccount,
                    true
                )
            }

            val familyResult: FamilyScoresResult
            if (isPaymentTypeExcluded(PaymentType.FAMILY_SCORE, cityId, byTaximeter)) {
                familyResult = FamilyScoresResult(ResultStatus.OK, null, emptyList())
            } else {
                familyResult = familyScoreInteractor.getScores(needBusinessCards)
            }

            val accountResult: BaseResult
            // The personal account is refreshed from the network only when forceRefresh is set and
            // the type is not excluded. Otherwise it counts as a success.
            if (!forceRefresh || isPaymentTypeExcluded(PaymentType.ACCOUNT, cityId, byTaximeter)) {
                accountResult = BaseResult.createSuccess()
            } else {
                val ok = personalAccountInteractor.refresh(forceNetwork = true)
                accountResult = if (ok) BaseResult.createSuccess() else BaseResult.createErrorWith(null)
            }

            // Only the first card marked as a Sber card is used for the bonus refresh.
            var sberCard: BankCardEntity? = null
            for (card in cardsResult.cards) {
                if (card.isSberCard) {
                    sberCard = card
                    break
                }
            }

            // The bonus refresh runs only when the rules are enabled, the card load succeeded and
            // a Sber card exists. A skipped refresh counts as success.
            val sberResult: BaseResult =
                if (!paymentRules.isEnabled || !cardsResult.isOk || sberCard == null) {
                    BaseResult.createSuccess()
                } else {
                    bankCardsInteractor.refreshSberSpasiboBonus(sberCard.id, cityId)
                }

            // SUCCESS needs every partial result to be ok. Example: with CARD excluded the card
            // list is empty and OK, no Sber card exists, and the bonus result is a success, so
            // only the other sources decide the status.
            val status = if (cardsResult.isOk && businessResult.isOk && familyResult.isOk && accountResult.isOk && sberResult.isOk) {
                PaymentsResult.Status2.SUCCESS
            } else if (!cardsResult.isOk && !businessResult.isOk && !familyResult.isOk && (!forceRefresh || !accountResult.isOk) && !sberResult.isOk) {
                PaymentsResult.Status2.ERROR
            } else {
                PaymentsResult.Status2.PARTIALLY
            }

            // Each entry is flagged as current by comparing it with the selection at this moment.
            // The list is then filtered and ordered by buildPaymentList.
            val payments = ArrayList<PaymentInfo>()
            for (card in cardsResult.cards) {
                payments.add(BankCardPayment(card, isCurrentBankCard(card)))
            }
            for (card in businessResult.cards) {
                payments.add(
                    BusinessCardPayment(
                        card,
                        isCurrentBusinessCard(card)
                    )
                )
            }
            for (score in familyResult.scores) {
                payments.add(FamilyScorePayment(score.parentPhoneNumber, isCurrentFamilyScore(score)))
            }

            PaymentsResult(status, buildPaymentList(cityId, byTaximeter, payments))
        }
    }

    /**
     * Local state is reset and emitted first, then each source interactor logs out, the change
     * signal is sent and preferences are cleared last.
     */
    suspend fun processLogout() {
        currentPayment = cashPayment
        currentPaymentFlow.emit(cashPayment)

        selectedBusinessCard = null
        selectedBusinessCardFlow.emit(null)

        payments = emptyList()
        paymentsFlow.emit(emptyList())

        bankCardsInteractor.processLogout()
        businessCardsInteractor.processLogout()
        familyScoreInteractor.processLogout()
        personalAccountInteractor.reset()
        paymentsChangedFlow.emit(Unit)
        prefs.clearAll()
    }

    /**
     * Always forces a network load. The delayed flag is passed through unchanged.
     */
    suspend fun fetchBankCardsDelayed(cityId: Int, delayed: Boolean = false): BankCardListResult {
        return bankCardsInteractor.loadCardsForCity(cityId, forceNetwork = true, delayed = delayed)
    }

    suspend fun getPaymentLink(cityId: Int): PaymentLinkResult {
        return bankCardsInteractor.bindCardByForm(cityId)
    }

    suspend fun getPaymentOrder(cityId: Int): PaymentOrderResult {
        return bankCardsInteractor.bindSberCardByForm(cityId, true)
    }

    suspend fun getDeeplink(cityId: Int): DeeplinkResult {
        return bankCardsInteractor.bindWbCard(cityId)
    }

    /**
     * Dispatches on the card kind. Only bank and business cards are handled, and any other payment
     * gets an ERROR result with no error object.
     */
    suspend fun deletePayment(cityId: Int, paymentInfo: PaymentInfo): BaseResult {
        if (paymentInfo is BankCardPayment) {
            val card = paymentInfo.card
            return if (card.isSberCard) {
                bankCardsInteractor.payWithSberCard(card.id, cityId)
            } else if (card.isWbCard) {
                bankCardsInteractor.payWithWbCard(card.id, cityId)
            } else {
                bankCardsInteractor.payWithCard(card.id, cityId)
            }
        } else if (paymentInfo is BusinessCardPayment) {
            return businessCardsInteractor.removeCard(paymentInfo.card.cardId)
        } else {
            return BaseResult(ResultStatus.ERROR, null)
        }
    }

    /**
     * A finished or absent job is replaced, and an active one is reused. The choice is read from
     * preferences as a type and id pair, and with no stored pair the selection is left as it is.
     */
    suspend fun restoreDefaultPayment(cityId: Int): BaseResult {
        val job = defaultPaymentJob
        if (job == null || !job.isActive) {
            // A restore already in progress is shared by all callers
            defaultPaymentJob = scope.async {
                val defaultPayment = prefs.getPaymentTypeWithId()
                val paymentType = defaultPayment?.first
                val paymentId = defaultPayment?.second

                val result: BaseResult = when (paymentType) {
                    null -> BaseResult.createSuccess()
                    PaymentType.BUSINESS_CARD -> restoreBusinessCardPayment(cityId, paymentId)
                    PaymentType.CARD, PaymentType.SBER_PAY, PaymentType.WB_PAY -> restoreBankCardPayment(cityId, paymentId)
                    PaymentType.FAMILY_SCORE -> restoreFamilyScorePayment(paymentId)
                    PaymentType.ACCOUNT -> restorePersonalAccountPayment()
                    else -> {
                        selectPayment(SimplePayment(paymentType, true))
                        BaseResult.createSuccess()
                    }
                }

                logger.log("PaymentsInteractor", "restoreDefaultPayment success=${result.isOk} $currentPayment")
                // The discount card is restored after the payment, whatever the payment result
                // was.
                restoreDefaultDiscountCard(cityId)

                // The counter lives in the companion object and only counts failures that carry no
                // error object. Example: the first such failure raises it to 1 and is returned. A
                // second one in a row raises it to 2, resets it to 0, selects cash and reports
                // success. Any success resets it.
                if (result.isOk) {
                    failureCount = 0
                    return@async result
                }
                if (result.isOk || (result.error != null)) {
                    return@async result
                }
                failureCount = failureCount + 1
                if (failureCount < 2) {
                    return@async result
                }
                failureCount = 0
                selectPayment(cashPayment)
                BaseResult.createSuccess()
            }
        }

        return defaultPaymentJob!!.await()
    }

    suspend fun setBusinessCardSecretWord(cardId: String, secretWord: String) {
        businessCardsInteractor.setSecretWord(cardId, secretWord)
        // The call only returns once the update has been sent and another 500 ms have passed.
        delay(500L)
    }

    /**
     * Launched on the scope, so the companion field and the flow change after this method returns.
     */
    fun selectBusinessCard(card: BusinessCardEntity?) {
        scope.launch {
            selectedBusinessCard = card
            selectedBusinessCardFlow.emit(card)
        }
    }

    fun setSberSpasiboUsePercent(percent: Float) {
        // The preference is written right away, but the flow value changes later on the scope.
        prefs.setSubscriptionPercent(percent)
        scope.launch {
            sberSpasiboUsePercentFlow.emit(percent)
        }
    }

    /**
     * A selected card that already matches the filter city and service is kept. Otherwise the
     * first cached card of cityId that matches is chosen, or the selection is cleared when none
     * matches.
     */
    fun chooseBusinessCard(cityId: Int, filterCityId: Int, filterService: TGFService) {
        val card = selectedBusinessCard
        if (card != null && businessCardsInteractor.matchesCardByCity(card, filterCityId, filterService)) {
            return
        }

        val found = businessCardsInteractor.getCachedCards(cityId).firstOrNull {
            businessCardsInteractor.matchesCardByCity(it, filterCityId, filterService)
        }

        selectBusinessCard(found)
    }

    fun getPaymentAvailability(cityId: Int, payment: PaymentInfo): PaymentAvailability {
        val currency = currencyHelper.findCurrencyByCity(cityId)
        // Without a currency for the city, id 0 is used for every balance lookup below.
        val currencyId = if (currency != null) currency.id else 0

        return when (payment) {
            is BankCardPayment -> PaymentAvailability.Unlimited()
            is BusinessCardPayment -> {
                if (payment.card.unlimitedBalance) PaymentAvailability.Unlimited()
                else PaymentAvailability.Limited(payment.card.totalBalance)
            }
            is FamilyScorePayment -> {
                // A phone number with no matching score gives a limit of 0, not Unlimited.
                val score = familyScoreInteractor.findByPhone(payment.parentPhoneNumber)
                PaymentAvailability.Limited(if (score != null) score.getBalanceByCurrency(currencyId) else 0)
            }
            is InsurancePayment -> PaymentAvailability.Limited(payment.balance)
            is PersonalAccountPayment -> PaymentAvailability.Limited(payment.balances[currencyId] ?: 0)
            is SimplePayment -> {
                // Only the ACCOUNT simple type is limited, by its balance in the city currency or
                // 0 when unknown. All other simple types are unlimited.
                if (payment.paymentType === PaymentType.ACCOUNT) {
                    val balance = personalAccountInteractor.getBalanceByCurrency(currencyId)
                    PaymentAvailability.Limited(balance ?: 0)
                } else {
                    PaymentAvailability.Unlimited()
                }
            }
        }
    }

    fun getPaymentLimit(cityId: Int, payment: PaymentInfo): Int {
        // Unlimited maps to Int.MAX_VALUE, so callers can compare any price against one integer.
        return when (val limit = getPaymentAvailability(cityId, payment)) {
            is PaymentAvailability.Limited -> limit.limit
            is PaymentAvailability.Unlimited -> Int.MAX_VALUE
        }
    }

    fun getSberSpasiboUsePercent(): Float {
        return sberSpasiboUsePercentFlow.value
    }

    /**
     * Rebuilds the entry from the source interactor's data and recomputes its current flag. It
     * returns null when the card or score can no longer be found. Simple, insurance and personal
     * account entries are returned as they are.
     */
    fun refreshPayment(payment: PaymentInfo): PaymentInfo? {
        return when (payment) {
            is BankCardPayment -> {
                val card = bankCardsInteractor.findCard(payment.card.id, payment.card.pan)
                if (card != null) {
                    BankCardPayment(
                        card,
                        isCurrentBankCard(card)
                    )
                } else {
                    null
                }
            }
            is BusinessCardPayment -> {
                val card = businessCardsInteractor.findCardById(payment.card.cardId)
                if (card != null) BusinessCardPayment(card, isCurrentBusinessCard(card))
                else null
            }
            is FamilyScorePayment -> {
                val score = familyScoreInteractor.findByPhone(payment.parentPhoneNumber)
                if (score != null) FamilyScorePayment(score.parentPhoneNumber, isCurrentFamilyScore(score))
                else null
            }
            is InsurancePayment, is PersonalAccountPayment -> payment
            is SimplePayment -> payment
        }
    }

    /**
     * The companion field is written before the emit, so synchronous readers such as
     * currentPayment() see the new value at once. An equal payment emits nothing.
     */
    private suspend fun selectPayment(payment: PaymentInfo) {
        if (currentPayment != payment) {
            currentPayment = payment
            currentPaymentFlow.emit(payment)
        }
    }

    /**
     * These fields are shared by all instances of the class, so selection, list, failure count and
     * last parameters outlive any single interactor.
     */
    companion object {
        /**
         * Used as the fallback for a missing default, a failed restore and logout.
         */
        val cashPayment = SimplePayment(PaymentType.CASH, true)

        fun defaultPayment(): PaymentInfo = cashPayment
        val unknownPayment = SimplePayment(PaymentType.UNKNOWN, false)
        private var selectedBusinessCard: BusinessCardEntity? = null
        private var failureCount = 0
        /**
         * The only public mutable field here. Assigning it from outside changes which city
         * onPaymentsChanged reloads.
         */
        var lastCityId: Int? = null
        private var lastService: TGFService? = null
        private var lastByTaximeter = false
        private var payments: List<PaymentInfo> = emptyList()
        private var currentPayment: PaymentInfo = cashPayment
    }
}
