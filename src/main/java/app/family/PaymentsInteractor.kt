/*
 * Keeps the list of payment methods offered for an order and the payment currently chosen from it.
 * Bank cards, business cards, family scores and the personal account are loaded through their own
 * interactors, filtered by the payment rules and the city's hidden types, sorted, and published
 * through flows. The chosen payment, the last accepted list, the selected discount card, the
 * restore counter and the last city/service arguments live in the companion object, so every
 * instance shares them, while each instance has its own scope and flows. Change events from the
 * sources only trigger a reload after updatePaymentsList has recorded a city and service; before
 * that they only emit a refresh signal. restoreDefaultPayment rebuilds the chosen payment and the
 * discount card from preferences.
 */
package app.family

import app.payment.model.CityBusinessCards
import app.payment.model.OrderPaymentStatus
import app.payment.model.Outcome
import app.payment.response3.BankCardsResponse
import app.payment.response3.BusinessCardsResponse
import app.payment.response3.CardsListResponse
import app.payment.response3.CardsStateResponse
import app.payment.response3.FamilyScoresResponse
import app.payment.rules.PaymentTypeFilter
import app.payment.rules.getPaymentTitle
import app.pricing.currency.CurrencyCache
import app.payment.balance.CardMapperRepository
import app.log.TaggedLogger
import app.configuration.CitySettingsInteractor
import app.di.factory.PaymentPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import network.result.StatusResult
import result.ResultStatus
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import tgf.core.payment.domain.entity.BankCardEntity
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardEntity
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.FamilyScorePayment
import tgf.core.payment.domain.entity.InsurancePayment
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.payment.domain.entity.SimplePayment
import tgf.core.payment.domain.entity.family.FamilyScoreEntity

class PaymentsInteractor(
    private val paymentRules: PaymentTypeFilter,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val bankCardsInteractor: BankCardsInteractor,
    private val businessCardsInteractor: BusinessCardsInteractor,
    private val familyScoreInteractor: FamilyScoreInteractor,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val paymentsRepository: CardMapperRepository,
    private val currencyHelper: CurrencyCache,
    private val prefs: PaymentPreferences,
    private val logger: TaggedLogger
) {

    /**
     * Fields here are shared by all instances, but each instance only notifies its own flows when
     * they change, so another instance's flows see a change only when it is made through that
     * instance.
     */
    companion object {
        private const val LOG_TAG = "PaymentsInteractor"

        val EMPTY_PAYMENT = SimplePayment(PaymentType.UNKNOWN, false)
        /**
         * Fallback choice: it is set when the chosen payment is missing from a new list, on
         * logout, and when the restore counter below runs out.
         */
        val CASH_PAYMENT = SimplePayment(PaymentType.CASH, true)

        /**
         * The chosen payment, which is also matched against freshly loaded entries to set their
         * default flags.
         */
        private var currentPayment: PaymentInfo = CASH_PAYMENT
        private var payments: List<PaymentInfo> = emptyList()
        /**
         * Serialises the load-compare-store step of updatePaymentsList, so two overlapping updates
         * cannot interleave their writes to payments.
         */
        private val paymentsMutex = Mutex()

        private var selectedBusinessCard: BusinessCardEntity? = null

        /**
         * Counts restores in a row that ended neither in success nor in failure, and is reset to 0
         * on success and when it reaches 2.
         */
        private var restoreAttempts = 0

        /**
         * The last arguments given to updatePaymentsList, reused by onPaymentsChanged to reload
         * with the same city, service and taximeter flag; lastCityId also gates the discount card
         * reload.
         */
        private var lastCityId: Int? = null
        private var lastService: TGFService? = null
        private var lastByTaximeter: Boolean = false
    }

    /**
     * SupervisorJob keeps a failing child from cancelling the other launches and the flow
     * collectors started in init.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The restore currently or last run; restoreDefaultPayment starts a new one only when this is
     * null or no longer active.
     */
    private var restoreJob: Deferred<StatusResult>? = null

    /**
     * One buffered slot with DROP_OLDEST means emit never suspends, and a slow subscriber only
     * ever gets the newest value.
     */
    private val paymentsFlow = MutableSharedFlow<List<PaymentInfo>>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Payload-free signal that the list or the data behind it changed; sent after a new list is
     * accepted, after logout, and from onPaymentsChanged before a city is known.
     */
    private val refreshFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Seeded from the shared current payment at construction; as a StateFlow it skips emissions
     * equal to its current value.
     */
    private val paymentFlow = MutableStateFlow(currentPayment)
    private val businessCardFlow = MutableStateFlow(selectedBusinessCard)
    private val sberSpasiboUsePercentFlow = MutableStateFlow(prefs.getSubscriptionPercent(0.99f))

    /**
     * Any emission from the four sources goes to onPaymentsChanged; the bank card list is mapped
     * to Unit because only the event matters, not its content.
     */
    init {
        merge(
            bankCardsInteractor.cards.map { Unit },
            businessCardsInteractor.businessCardsFlow,
            familyScoreInteractor.scoresFlow,
            personalAccountInteractor.balanceFlow
        ).onEach { onPaymentsChanged(it) }.launchIn(scope)

        // Whatever discount cards are emitted, the selection is rebuilt from preferences for the
        // last city.
        businessCardsInteractor.discountCardsFlow.onEach { onDiscountCardsChanged(it) }.launchIn(scope)
    }

    /**
     * Walks the available types in the rules' order and adds, for each type that is selectable,
     * not hidden and allowed, either the matching loaded entries or one SimplePayment. Example:
     * types CASH, CARD, BUSINESS_CARD with CARD hidden for the city give CASH plus every
     * BusinessCardPayment in payments. A card type with no loaded entries adds nothing.
     */
    private fun buildPaymentList(cityId: Int?, taximeter: Boolean, payments: List<PaymentInfo>): List<PaymentInfo> {
        val paymentList = mutableListOf<PaymentInfo>()
        paymentRules.getAvailableTypes().forEach { type ->
            if (type.isSelectableByUser() && !isPaymentTypeHidden(type, cityId, taximeter) && paymentRules.isAllowed(type)) {
                when (type) {
                    PaymentType.BUSINESS_CARD -> paymentList.addAll(payments.filterIsInstance<BusinessCardPayment>())
                    PaymentType.CARD -> paymentList.addAll(payments.filterIsInstance<BankCardPayment>())
                    PaymentType.FAMILY_SCORE -> paymentList.addAll(payments.filterIsInstance<FamilyScorePayment>())
                    else -> paymentList.add(SimplePayment(type, isPaymentTypeDefault(type)))
                }
            }
        }
        // Sorting is stable, so entries of the same type keep the order in which they were loaded.
        return paymentList.sortedWith(Comparator(::comparePayments))
    }

    private fun comparePayments(left: PaymentInfo, right: PaymentInfo): Int =
        paymentRules.compare(left.paymentType, right.paymentType)

    private fun isPaymentTypeDefault(paymentType: PaymentType): Boolean =
        (currentPayment as? SimplePayment)?.paymentType == paymentType

    private fun isCurrentBankCard(bankCard: BankCardEntity): Boolean =
        (currentPayment as? BankCardPayment)?.card?.id == bankCard.id

    private fun isCurrentBusinessCard(businessCard: BusinessCardEntity): Boolean =
        (currentPayment as? BusinessCardPayment)?.card?.cardId == businessCard.cardId

    /**
     * A family score payment holds the parent's phone number as its card, so the phone number is
     * what is compared here.
     */
    private fun isCurrentFamilyScore(score: FamilyScoreEntity): Boolean =
        (currentPayment as? FamilyScorePayment)?.card == score.parentPhoneNumber

    /**
     * The emitted cards are not read; the discount cards are fetched again, and nothing happens
     * before updatePaymentsList has recorded a city.
     */
    private fun onDiscountCardsChanged(result: CityBusinessCards) {
        scope.launch {
            val cityId = lastCityId ?: return@launch
            restoreDefaultDiscountCard(cityId)
        }
    }

    /**
     * While an update is running, events are dropped, so changes raised by that update's own loads
     * do not start another load.
     */
    private fun onPaymentsChanged(ignore: Any?) {
        if (updating) return
        val cityId = lastCityId
        val service = lastService
        if (cityId != null && service != null) {
            scope.launch {
                updatePaymentsList(cityId, service, lastByTaximeter)
            }
        } else {
            scope.launch {
                refreshFlow.emit(Unit)
            }
        }
    }

    /**
     * Written by the caller of updatePaymentsList and read by flow collectors on IO threads, hence
     * volatile.
     */
    @Volatile
    private var updating = false

    /**
     * Records the arguments for later event-driven reloads, then loads inside the interactor's
     * scope under the mutex. Because the work runs in that scope, cancelling the caller only stops
     * the wait, not the load. The returned status comes from this load, while the list is the
     * stored one, which equals the loaded list in both branches.
     */
    suspend fun updatePaymentsList(cityId: Int, service: TGFService, byTaximeter: Boolean, dualPrice: Boolean = false, loadFamily: Boolean = false, loadBusiness: Boolean = false, offer: Boolean = false, forceRefresh: Boolean = false): OrderPaymentStatus {
        logger.info(LOG_TAG, "updatePaymentsList $cityId $service")
        lastCityId = cityId
        lastService = service
        lastByTaximeter = byTaximeter
        // The flag is cleared once the load finishes, fails or is cancelled.
        updating = true
        val result = try {
            scope.async { paymentsMutex.withLock {
            val getPaymentsStatus = loadPayments(cityId, service, byTaximeter, dualPrice, loadFamily, loadBusiness, offer, forceRefresh)
            // List equality is element by element, so a reload that returns equal entries emits
            // nothing.
            if (payments == getPaymentsStatus.payments) {
                logger.info(LOG_TAG, "no changes")
            } else {
                logger.info(LOG_TAG, "accept new payments")
                payments = getPaymentsStatus.payments
                // ensureDefaultPayment resets through setPayment, which launches the change, so
                // the cash reset may reach paymentFlow after this list is emitted.
                ensureDefaultPayment()
                paymentsFlow.emit(payments)
                refreshFlow.emit(Unit)
            }
            OrderPaymentStatus(getPaymentsStatus.status, payments)
            } }.await()
        } finally {
            updating = false
        }
        return result
    }

    /**
     * The chosen payment counts as present when some entry has the same type and the same title
     * from getPaymentTitle; otherwise it falls back to cash. Example: a bank card is chosen, but
     * the new list no longer has a card with that title, so cash is set.
     */
    private fun ensureDefaultPayment() {
        val defaultPayment = currentPayment
        val defaultPaymentFound = payments.any { payment ->
            payment.paymentType == defaultPayment.paymentType && getPaymentTitle((payment)) == getPaymentTitle(defaultPayment)
        }
        if (!defaultPaymentFound) {
            logger.info(LOG_TAG, "default payment not found, reset")
            setPayment(CASH_PAYMENT)
        }
    }

    /**
     * Runs the load with the scope's context, so it uses the IO dispatcher whatever the caller's
     * dispatcher.
     */
    suspend fun loadPayments(cityId: Int, service: TGFService, byTaximeter: Boolean, dualPrice: Boolean, loadFamily: Boolean, loadBusiness: Boolean, offer: Boolean, forceRefresh: Boolean
    ): OrderPaymentStatus = withContext(scope.coroutineContext) { loadPaymentsImpl(cityId, service, byTaximeter, dualPrice, loadFamily, loadBusiness, offer, forceRefresh) }

    private suspend fun loadPaymentsImpl(cityId: Int, service: TGFService, byTaximeter: Boolean, dualPrice: Boolean, loadFamily: Boolean, loadBusiness: Boolean, offer: Boolean, forceRefresh: Boolean
    ): OrderPaymentStatus {
        // A source whose type is hidden is not requested and is replaced by an empty OK response,
        // so it counts as a success in the status below.
        val cardsResponse = if (isPaymentTypeHidden(
                PaymentType.CARD,
                cityId,
                byTaximeter
            )
        ) {
            BankCardsResponse(ResultStatus.OK, null, emptyList())
        } else {
            // The third argument is set when either family or business loading is requested.
            bankCardsInteractor.load(
                cityId,
                dualPrice,
                loadFamily || loadBusiness,
                withSber = true
            )
        }
        val businessCardsResponse = if (isPaymentTypeHidden(
                PaymentType.BUSINESS_CARD,
                cityId,
                byTaximeter
            )
        ) {
            BusinessCardsResponse(ResultStatus.OK, null, emptyList())
        } else {
            val forceLoad = loadFamily || offer
            businessCardsInteractor.getBusinessCardsV2(cityId, cityId, service, forceLoad, checkRepeatCount = true)
        }
        val familyScoresResponse = if (isPaymentTypeHidden(
                PaymentType.FAMILY_SCORE,
                cityId,
                byTaximeter
            )
        ) {
            FamilyScoresResponse(ResultStatus.OK, null, emptyList())
        } else {
            familyScoreInteractor.getScores(loadFamily)
        }
        // The account is only refreshed when forceRefresh is set; otherwise it counts as a
        // success.
        val accountResponse = if (!forceRefresh || isPaymentTypeHidden(PaymentType.ACCOUNT, cityId, byTaximeter)) {
            StatusResult.success()
        } else {
            val refreshed = personalAccountInteractor.refresh()
            if (refreshed) {
                StatusResult.success()
            } else StatusResult.error(null)
        }
        val sberCard = cardsResponse.cards.firstOrNull { it.isSberCard }
        // The Sber refresh runs only when cards loaded, one of them is a Sber card and the rules
        // enable the feature; in every other case it counts as a success.
        val sberResponse = if (!cardsResponse.isSuccess || sberCard == null || !paymentRules.isSberSpasiboEnabled()) StatusResult.success() else bankCardsInteractor.sberSpasiboRefresh(sberCard.id, cityId)
        // SUCCESS needs all five results to succeed. Example: cards, family, account and Sber
        // succeed but business cards fail, which gives PARTIALLY.
        val status = when {
            cardsResponse.isSuccess && businessCardsResponse.isSuccess && familyScoresResponse.isSuccess && accountResponse.isSuccess && sberResponse.isSuccess -> OrderPaymentStatus.Status.SUCCESS
            !cardsResponse.isSuccess && !businessCardsResponse.isSuccess && !familyScoresResponse.isSuccess && (!forceRefresh || !accountResponse.isSuccess) && !sberResponse.isSuccess -> OrderPaymentStatus.Status.ERROR
            else -> OrderPaymentStatus.Status.PARTIALLY
        }
        // Default flags are set against the current payment before buildPaymentList filters the
        // entries by type.
        val newPayments = mutableListOf<PaymentInfo>()
        cardsResponse.cards.forEach { card -> newPayments.add(BankCardPayment(card, isCurrentBankCard(card))) }
        businessCardsResponse.cards.forEach { card -> newPayments.add(BusinessCardPayment(card, isCurrentBusinessCard(card))) }
        familyScoresResponse.scores.forEach { score -> newPayments.add(FamilyScorePayment(score.parentPhoneNumber, isCurrentFamilyScore(score))) }
        val payments = buildPaymentList(cityId, byTaximeter, newPayments)
        return OrderPaymentStatus(status, payments)
    }

    /**
     * Sber cards restore by id through a different call; types other than bank and business cards
     * give an ERROR status without any request.
     */
    suspend fun restorePayment(cityId: Int, payment: PaymentInfo): StatusResult = when (payment) {
        is BankCardPayment -> {
            if (payment.card.isSberCard) bankCardsInteractor.restoreCardById(payment.card.id, cityId) else bankCardsInteractor.restoreCard(payment.card.id, cityId)
        }
        is BusinessCardPayment -> businessCardsInteractor.restoreCard(payment.card.cardId)
        else -> StatusResult(ResultStatus.ERROR, null)
    }

    suspend fun restoreDefaultPayment(cityId: Int): StatusResult {
        val job = restoreJob
        // Concurrent callers share the restore that is already running
        if (job == null || !job.isActive) {
            // The saved default is a pair of payment type and card id; with nothing saved the
            // result is success and the current payment is left alone.
            restoreJob = scope.async {
                val defaultPayment = prefs.getDefaultPayment()
                val paymentType = defaultPayment?.first
                val cardId = defaultPayment?.second
                val result = if (paymentType != null) {
                    when (paymentType) {
                        PaymentType.BUSINESS_CARD -> restoreBusinessCardPayment(cityId, cardId)
                        PaymentType.CARD, PaymentType.SBER_PAY -> restoreBankCardPayment(cityId, cardId)
                        PaymentType.FAMILY_SCORE -> restoreFamilyScorePayment(cardId)
                        PaymentType.ACCOUNT -> restorePersonalAccountPayment()
                        else -> {
                            setCurrentPayment(SimplePayment(paymentType, true))
                            StatusResult.success()
                        }
                    }
                } else {
                    StatusResult.success()
                }
                logger.info(LOG_TAG, "restoreDefaultPayment success=${result.isSuccess} $currentPayment")
                // The discount card is restored after every payment restore, whatever its result.
                restoreDefaultDiscountCard(cityId)
                if (result.isSuccess) {
                    restoreAttempts = 0
                    return@async result
                }
                // Only a result that reports neither success nor failure goes on to the attempt
                // counter below.
                if (result.isSuccess || result.isFailure) {
                    return@async result
                }
                // After two failed restores in a row fall back to cash
                restoreAttempts++
                if (restoreAttempts < 2) {
                    return@async result
                }
                restoreAttempts = 0
                setCurrentPayment(CASH_PAYMENT)
                StatusResult.success()
            }
        }
        // Not null here: it was either just assigned or is the active job read above.
        return restoreJob!!.await()
    }

    private suspend fun restoreBankCardPayment(cityId: Int, cardNumber: String?): StatusResult {
        // With no saved id there is nothing to match, so success is returned and the current
        // payment stays as it is.
        if (cardNumber.isNullOrEmpty()) {
            return StatusResult.success()
        }
        val savedCard = prefs.getBankCard()
        // When a card is saved in preferences, this returns success at once, while the launch
        // below replaces it with the loaded card, falls back to cash when the card is gone, and
        // keeps the saved card when the load fails.
        if (savedCard != null) {
            setCurrentPayment(BankCardPayment(savedCard, true))
            // The saved card is applied at once and checked against the loaded list in the background
            scope.launch {
                val getBankCardsStatus = bankCardsInteractor.load(cityId)
                if (getBankCardsStatus.isSuccess) {
                    val bankCard = getBankCardsStatus.cards.firstOrNull { it.id == cardNumber }
                    if (bankCard != null) {
                        setCurrentPayment(BankCardPayment(bankCard, true))
                    } else {
                        setCurrentPayment(CASH_PAYMENT)
                    }
                } else if (!getBankCardsStatus.isFailure) {
                    setCurrentPayment(CASH_PAYMENT)
                }
            }
            return StatusResult.success()
        }
        // Without a saved card the load decides: success returns the load status even when the id
        // is not found, leaving the current payment unchanged; a failure is passed back to
        // restoreDefaultPayment.
        val getBankCardsStatus = bankCardsInteractor.load(cityId)
        if (getBankCardsStatus.isSuccess) {
            val bankCard = getBankCardsStatus.cards.firstOrNull { it.id == cardNumber }
            if (bankCard != null) {
                setCurrentPayment(BankCardPayment(bankCard, true))
            }
            return getBankCardsStatus
        }
        // A result that is neither success nor failure switches to cash and reports success.
        if (!getBankCardsStatus.isFailure) {
            setCurrentPayment(CASH_PAYMENT)
            return StatusResult.success()
        }
        return getBankCardsStatus
    }

    /**
     * A missing card leaves the current payment unchanged; the load status is returned whether or
     * not the card was found.
     */
    private suspend fun restoreBusinessCardPayment(cityId: Int, cardNumber: String?): StatusResult {
        if (cardNumber.isNullOrEmpty()) return StatusResult.success()
        val getBusinessCardsStatus = businessCardsInteractor.getBusinessCardsV2(cityId)
        if (getBusinessCardsStatus.isSuccess) {
            getBusinessCardsStatus.cards.firstOrNull { it.cardId == cardNumber }?.let { businessCard ->
                setCurrentPayment(BusinessCardPayment(businessCard, true))
            }
        }
        return getBusinessCardsStatus
    }

    /**
     * Discount cards are fetched even when no card id is saved. With no saved id, the selection is
     * cleared and emitted only if one was set.
     */
    private suspend fun restoreDefaultDiscountCard(cityId: Int) {
        val getCardsStatus = businessCardsInteractor.getDiscountCards(cityId)
        val cardId = prefs.getCardId()
        var candidate: BusinessCardEntity? = null
        if (cardId == null) {
            if (selectedBusinessCard != null) {
                selectedBusinessCard = null
                businessCardFlow.emit(null)
            }
            return
        }
        if (getCardsStatus.isSuccess) {
            // The loop does not stop at a match, so with duplicate ids the last matching card
            // wins; a failed load leaves no candidate and clears the selection.
            for (card in getCardsStatus.cards) {
                if (card.cardId == cardId) {
                    candidate = card
                }
            }
        }
        selectedBusinessCard = candidate
        businessCardFlow.emit(candidate)
    }

    private suspend fun restoreFamilyScorePayment(cardNumber: String?): StatusResult {
        if (cardNumber.isNullOrEmpty()) return StatusResult.success()
        val getFamilyScoresStatus = familyScoreInteractor.getScores()
        if (getFamilyScoresStatus.isSuccess) {
            // The saved phone number itself becomes the payment, once any loaded score has that
            // parent phone number.
            if (getFamilyScoresStatus.scores.filter{it.parentPhoneNumber == cardNumber}.isNotEmpty()) {
                setCurrentPayment(FamilyScorePayment(cardNumber, true))
            }
        }
        return getFamilyScoresStatus
    }

    /**
     * Balances are loaded only when none are cached, and the account is chosen whatever that load
     * returns.
     */
    private suspend fun restorePersonalAccountPayment(): StatusResult {
        if (personalAccountInteractor.getCachedBalances() == null) {
            personalAccountInteractor.loadBalances()
        }
        setCurrentPayment(SimplePayment(PaymentType.ACCOUNT, true))
        return StatusResult.success()
    }

    /**
     * The shared state is reset and emitted first, then the source interactors are cleared, then
     * the refresh signal is sent, and preferences are cleared last; lastCityId, lastService and
     * restoreAttempts are kept.
     */
    suspend fun processLogout() {
        currentPayment = CASH_PAYMENT
        paymentFlow.emit(CASH_PAYMENT)
        selectedBusinessCard = null
        businessCardFlow.emit(null)
        payments = emptyList()
        paymentsFlow.emit(payments)

        bankCardsInteractor.processLogout()
        businessCardsInteractor.processLogout()
        familyScoreInteractor.processLogout()
        personalAccountInteractor.reset()
        refreshFlow.emit(Unit)

        prefs.clearStorage()
    }

    suspend fun getBankCards(cityId: Int): CardsListResponse = bankCardsInteractor.requestCards(cityId)

    suspend fun getBankCardsCached(cityId: Int): CardsStateResponse = bankCardsInteractor.requestCardsState(cityId, true)

    /**
     * delayed is passed through as checkRepeatCount.
     */
    suspend fun loadBankCards(cityId: Int, delayed: Boolean = false): BankCardsResponse =
        bankCardsInteractor.load(cityId, refresh = true, checkRepeatCount = delayed)

    suspend fun setBusinessCardSecretWord(cardId: String, secretWord: String) {
        businessCardsInteractor.setSecretWord(cardId, secretWord)
        // Callers are held for a fixed half second after the secret word call returns.
        delay(500)
    }

    /**
     * The field is written inside the launch, so a read right after this call can still see the
     * previous card.
     */
    fun selectBusinessCard(card: BusinessCardEntity?) {
        scope.launch {
            selectedBusinessCard = card
            businessCardFlow.emit(card)
        }
    }

    /**
     * The preference is written right away; the flow is updated in a launch.
     */
    fun setSberSpasiboUsePercent(percent: Float) {
        prefs.setSubscriptionPercent(percent)
        scope.launch { sberSpasiboUsePercentFlow.emit(percent) }
    }

    /**
     * A selected card that matches the tariff's city and service is kept. Otherwise the first card
     * cached for cityId that matches is selected, or null when none matches, which clears the
     * selection.
     */
    fun selectDefaultBusinessCard(cityId: Int, tariffCityId: Int, tariffService: TGFService) {
        val selectedCard = selectedBusinessCard
        if (selectedCard != null && businessCardsInteractor.matchesCity(selectedCard, tariffCityId, tariffService)) {
            return
        }
        val cachedCards = businessCardsInteractor.getCachedBusinessCards(cityId)
        val defCard = cachedCards.firstOrNull { businessCardsInteractor.matchesCity(it, tariffCityId, tariffService) }
        selectBusinessCard(defCard)
    }

    fun getPaymentFlow(): StateFlow<PaymentInfo> = paymentFlow

    fun getRefreshFlow(): Flow<Unit> = refreshFlow

    fun getBusinessCardsFlow(): StateFlow<BusinessCardEntity?> = businessCardFlow

    /**
     * Reads the shared field, which may have been changed through another instance without this
     * instance's paymentFlow seeing it.
     */
    fun getCurrentPaymentValue(): PaymentInfo = currentPayment

    /**
     * Applied in a launch, so getCurrentPaymentValue may still return the old payment right after
     * this call.
     */
    fun setPayment(payment: PaymentInfo) {
        scope.launch { setCurrentPayment(payment) }
    }

    fun getPaymentLimitState(cityId: Int, payment: PaymentInfo): Outcome {
        // A city with no known currency uses currency id 0.
        val currencyId = currencyHelper.getCurrencyById(cityId)?.id ?: 0
        // Pending means the balance puts no limit on the payment; Resolved carries the limit.
        // Unlimited business cards, bank cards and plain types other than the account are Pending,
        // while a family score that cannot be found and an account with no balance for the
        // currency resolve to 0.
        return when (payment) {
            is BankCardPayment -> Outcome.Pending()
            is BusinessCardPayment -> {
                if (payment.card.isUnlimitedBalance) Outcome.Pending()
                else Outcome.Resolved(payment.card.totalBalance)
            }
            is FamilyScorePayment -> {
                val familyScoreEntity = familyScoreInteractor.findByPhone(payment.card)
                val limit = familyScoreEntity?.getBalanceForCurrency(currencyId) ?: 0
                Outcome.Resolved(limit)
            }
            is InsurancePayment -> Outcome.Resolved(payment.balance)
            is SimplePayment -> {
                if (payment.paymentType == PaymentType.ACCOUNT) {
                    Outcome.Resolved(personalAccountInteractor.getBalanceByCurrency(currencyId) ?: 0)
                } else {
                    Outcome.Pending()
                }
            }
        }
    }

    /**
     * Turns Pending into Int.MAX_VALUE. Example: a business card with a total balance of 1500
     * gives 1500, while a bank card gives Int.MAX_VALUE.
     */
    fun getPaymentLimit(cityId: Int, payment: PaymentInfo): Int {
        val state = getPaymentLimitState(cityId, payment)
        return if (state is Outcome.Resolved) state.value else Int.MAX_VALUE
    }

    /**
     * Looks up the current entity for the payment's id so the returned payment carries fresh data
     * and a recomputed default flag; null means the card or score is no longer known, while
     * insurance and plain payments are returned as given.
     */
    fun getActualPayment(payment: PaymentInfo): PaymentInfo? = when (payment) {
        is BankCardPayment -> {
            val bankCard = bankCardsInteractor.findCard(payment.card.id, payment.card.maskedPan)
            if (bankCard != null) BankCardPayment(bankCard, isCurrentBankCard(bankCard)) else null
        }
        is BusinessCardPayment -> {
            val businessCard = businessCardsInteractor.findCard(payment.card.cardId)
            if (businessCard != null) BusinessCardPayment(businessCard, isCurrentBusinessCard(businessCard)) else null
        }
        is FamilyScorePayment -> {
            val score = familyScoreInteractor.findByPhone(payment.card)
            if (score != null) FamilyScorePayment(score.parentPhoneNumber, isCurrentFamilyScore(score)) else null
        }
        is InsurancePayment -> payment
        is SimplePayment -> payment
    }

    fun getSberSpasiboUsePercent(): Float = sberSpasiboUsePercentFlow.value

    fun getSberSpasiboUsePercentFlow(): StateFlow<Float> = sberSpasiboUsePercentFlow

    /**
     * Skips equal payments, so restoring the same choice twice emits only once.
     */
    private suspend fun setCurrentPayment(payment: PaymentInfo) {
        if (currentPayment != payment) {
            currentPayment = payment
            paymentFlow.emit(payment)
        }
    }

    /**
     * A type is hidden when the rules do not offer it at all or when the city's hidden list
     * contains it; getRegionFee is used when a city id is given, getRegion otherwise.
     */
    private fun isPaymentTypeHidden(paymentType: PaymentType, cityId: Int?, dualFare: Boolean): Boolean {
        if (paymentType !in paymentRules.getAvailableTypes()) return true
        val hiddenForCity = if (cityId != null) citySettingsInteractor.getRegionFee(cityId, dualFare) else citySettingsInteractor.getRegion(dualFare)
        return hiddenForCity.contains(paymentType)
    }
}
