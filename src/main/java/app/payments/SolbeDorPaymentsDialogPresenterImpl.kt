/*
 * Drives the payment picker dialog shown while an order is being prepared. On attach it loads
 * payment methods into a local snapshot, redraws the list, and subscribes to calculation-state,
 * Sber Spasibo percent and order-change flows. Each of these, and every list refresh, rebuilds two
 * partial-payment blocks: personal-account bonuses and Sber Spasibo. Both blocks are computed from
 * the current tariff calculation, balances and city settings. The two show methods cache their
 * entity and switch the other block off, so at most one is marked as in use. User actions write
 * into preparingOrderInteractor, whose flows then trigger the next redraw.
 */
package app.payments

import android.os.Bundle
import app.bonus.BonusCalculator
import app.core3.FeatureFlags
import app.core3.ResourceProvider
import app.di2.AnalyticsSource
import app.di2.PaymentsAnalytics
import app.device.PriceFormatter
import app.payment.interactor.BankCardsInteractor
import app.payment.interactor.PaymentsInteractor
import app.family.PersonalAccountInteractor
import app.order.payment.OrderPaymentItems
import app.order.preparing.PreparingOrderInteractor
import app.order2.OrderField
import app.payment.item.PaymentItemUtils
import app.payment.model.OrderPaymentStatus
import app.payment.model.PaymentMethod
import payment.model.PaymentInfoViewModel
import app.payments.list.PaymentsListState
import app.solbedor.payments.PreparingOrderPaymentsView
import app.resids.BasePresenter
import app.tariff.calculation.CalculationBase
import tariffs2.TariffsInteractor
import app.configuration.CitySettingsInteractor
import app.loyalty.rewards.PaymentValidator
import com.zennomex.R
import com.zennomex.core.loyaltyprogram.domain.entity.LoyaltyPartialPaymentByBonusPriceEntity
import com.zennomex.core.loyaltyprogram.domain.entity.LoyaltyPartialPaymentBySberSpasiboPriceEntity
import com.zennomex.feature.tariffs.domain.entity.TariffPriceEntity
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs
import presentation.TariffPriceMapper
import tgf.core.constants.PaymentType
import tgf.core.constants.TaximeterType
import app.calculation2.CalculationState
import tgf.core.order.domain.entity.preparing.OrderDraft
import preparing.PreparingOrderWithChanges
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.DynamicBonusesInfo
import tgf.core.payment.domain.entity.PaymentInfo
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.math.min

class PreparingOrderPaymentsDialogPresenterImpl(
    private val paymentsInteractor: PaymentsInteractor,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val resourceUtils: ResourceProvider,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val priceFormat: PriceFormatter,
    private val paymentsValidator: PaymentValidator,
    private val paymentsAnalytics: PaymentsAnalytics,
    private val bankCardsInteractor: BankCardsInteractor
) : BasePresenter<PreparingOrderPaymentsView>(), PreparingOrderPaymentsDialogPresenter {

    /**
     * Replaced on every showPreparingPayments call, which also resets argsConsumed.
     */
    private var screenArgs: PreparingOrderPaymentsDialogScreenArgs? = null

    /**
     * Last bonus block passed to the view, possibly null. showSberSpasiboPartialPayment and
     * onPreparingOrderChanged read its isUseBonus to keep the two blocks exclusive.
     */
    private var bonusPartialPayment: LoyaltyPartialPaymentByBonusPriceEntity? = null
    /**
     * Last Sber Spasibo block passed to the view, possibly null; showBonusPartialPayment reads it
     * for the same exclusivity check.
     */
    private var sberSpasiboPartialPayment: LoyaltyPartialPaymentBySberSpasiboPriceEntity? = null

    @Volatile
    private var argsConsumed = false

    /**
     * Set before leaving for card adding or SberPay, then passed as forceReload on the next
     * attachView and cleared right after.
     */
    private var reloadPending = false

    /**
     * снепшот платежек
     */
    private val paymentsStore = OrderPaymentItems()

    /**
     * Resolved through resourceUtils on first access only, then reused.
     */
    private val paymentsUnavailableText by lazy {
        resourceUtils.getString2(R.string.payments_unavailable)
    }

    /**
     * Returns the calculation used for pricing, or null. When the order can be placed, the most
     * expensive calculation among the selected option ids is used. A null or empty option list
     * yields null because takeIf drops it. Otherwise the default calculation is used.
     */
    private fun findPriceCalculation() = when {
        preparingOrderInteractor.canOrder() -> preparingOrderInteractor.preparingOrder.optionIds?.takeIf { it.isNotEmpty() }
            ?.let(preparingOrderInteractor.calculation::findMostExpensive)
        else -> {
            preparingOrderInteractor.calculation.defaultCalculation
        }
    }

    /**
     * Recomputed on each call from the stored snapshot and the current order, so every caller sees
     * items matching the latest order state.
     */
    private fun getPaymentItems(): List<PaymentInfoViewModel> = paymentsStore.getPaymentItems(preparingOrderInteractor.preparingOrder)

    /**
     * Prefers the order's own payment; the default payment is looked up only when the order's
     * payment is not in the list (index -1).
     */
    private fun findSelectedPaymentIndex(): Int {
        val orderPayment = preparingOrderInteractor.preparingOrder.payment
        var selectedPaymentIndex = PaymentItemUtils.indexOfSelectedPayment(orderPayment, getPaymentItems())
        if (selectedPaymentIndex == -1) {
            selectedPaymentIndex = PaymentItemUtils.indexOfDefaultPayment(getPaymentItems())
        }
        return selectedPaymentIndex
    }

    /**
     * Loading state and snackbar hiding happen synchronously before the coroutine starts. The rest
     * runs inside it: fetch status, store payments, refresh the account, redraw. The account
     * refresh comes before refreshPaymentsList, whose bonus block reads defaultBalance.
     */
    private fun loadPayments(forceReload: Boolean = false, silent: Boolean = false) {
        view?.showPaymentsState(PaymentsListState.PAYMENTS_LIST_LOADING)
        view?.hideSnackbar()
        launch {
            // Any taximeter type other than NONE is passed as isMcity = true; refreshPaymentsList
            // derives the same flag the same way.
            val taximeterType = preparingOrderInteractor.calculation.getTaximeterType()
            val status = paymentsInteractor.loadPaymentStatus(
                tariffId = preparingOrderInteractor.tariffId,
                service = preparingOrderInteractor.service,
                isMcity = taximeterType != TaximeterType.NONE,
                isNewPaymentsFlow = true,
                forceReload = forceReload,
                enableSilentReload = silent
            )
            // The store keeps whatever payments came back, so a partial or failed load still
            // redraws with what was received.
            paymentsStore.addPayments(paymentsValidator, preparingOrderInteractor.preparingOrder, status.payments, taximeterType)
            personalAccountInteractor.refresh()
            refreshPaymentsList()
            // PARTIALLY and ERROR both leave the list drawn and only add the error notice on top.
            if (status.status == OrderPaymentStatus.Status2.PARTIALLY || status.status == OrderPaymentStatus.Status2.ERROR) {
                view?.showPartialLoadError()
            }
        }
    }

    /**
     * Default and Error show totals without calculation data. Pricing hides totals and shows the
     * loader. Ok rebuilds both partial-payment blocks first, so their texts use the new price,
     * then shows totals. showPriceTotals only reads the order from the data object.
     */
    private fun onCalculationStateChanged(state: CalculationState) {
        when (state) {
            is CalculationState.Default,
            is CalculationState.Error -> showPriceTotals(CurrentCalculationData(
                order = preparingOrderInteractor.preparingOrder,
                isCalculationLoading = false,
                calculationData = null
            ))
            is CalculationState.Pricing -> hidePriceTotals()
            is CalculationState.Ok -> {
                // Пересчитаем частичную оплату бонусами
                updateBonusPartialPayment()
                // Each block takes isUseBonus from the single bonuses.type, so two freshly built
                // blocks never both claim use. The cross-check in the show methods only clears a
                // stale cached one.
                updateSberSpasiboPartialPayment()
                val data = CurrentCalculationData(
                    order = preparingOrderInteractor.preparingOrder,
                    isCalculationLoading = false,
                    calculationData = state.calculationData
                )
                showPriceTotals(data)
            }
        }
    }

    /**
     * Only PAYMENT changes are handled. The Sber block is rebuilt since it depends on whether the
     * chosen payment is a Sber card. If Sber Spasibo is now the order's bonus type while the
     * cached bonus block still says in use, the bonus block is rebuilt and ends up with isUseBonus
     * false.
     */
    private fun onPreparingOrderChanged(order: PreparingOrderWithChanges) {
        val bonuses = order.order.bonuses
        if (order.changes.contains(OrderField.PAYMENT)) {
            updateSberSpasiboPartialPayment()
            val isSberSpasiboSelected = bonuses?.type == PaymentMethod.SBER_SPASIBO
            if (isSberSpasiboSelected && bonusPartialPayment?.isUseBonus == true) {
                updateBonusPartialPayment()
            }
        }
    }

    /**
     * The percent argument is not used; updateSberSpasiboPartialPayment reads the current value
     * from paymentsInteractor itself.
     */
    private fun onSberSpasiboUsePercentChanged(percent: Float) {
        updateSberSpasiboPartialPayment()
    }

    /**
     * Caches the entity even when it is null or unavailable. The block is visible only when
     * isAvailable is true, so null hides it.
     */
    private fun showBonusPartialPayment(partialPaymentEntity: LoyaltyPartialPaymentByBonusPriceEntity?) {
        bonusPartialPayment = partialPaymentEntity

        view?.run {
            if (partialPaymentEntity?.isAvailable == true) {
                showPartialPaymentByBonus(partialPaymentEntity)
                setPartialPaymentByBonusVisible(true)
            } else {
                setPartialPaymentByBonusVisible(false)
            }
        }

        // Если выбрали оплату бонусами - отключим списание бонусов Спасибо
        if (partialPaymentEntity?.isUseBonus == true && sberSpasiboPartialPayment?.isUseBonus == true) {
            // The copy with isUseBonus = false re-enters showSberSpasiboPartialPayment. Its own
            // check then fails, so the mutual calls stop after one hop.
            showSberSpasiboPartialPayment(sberSpasiboPartialPayment?.copy(isUseBonus = false))
        }
    }

    /**
     * Mirror of showBonusPartialPayment: caches, shows only when isAvailable is true, and clears
     * the other block if both are in use.
     */
    private fun showSberSpasiboPartialPayment(partialPaymentEntity: LoyaltyPartialPaymentBySberSpasiboPriceEntity?) {
        sberSpasiboPartialPayment = partialPaymentEntity

        view?.run {
            if (partialPaymentEntity?.isAvailable == true) {
                showPartialPaymentBySberSpasibo(partialPaymentEntity)
                setSberSpasiboVisible(true)
            } else {
                setSberSpasiboVisible(false)
            }
        }

        // Если выбрали списание бонусов Спасибо - отключим списание бонусного счета
        if (partialPaymentEntity?.isUseBonus == true && bonusPartialPayment?.isUseBonus == true) {
            // Same one-hop stop: the copied bonus entity has isUseBonus false, so
            // showBonusPartialPayment does not call back here.
            showBonusPartialPayment(bonusPartialPayment?.copy(isUseBonus = false))
        }
    }

    /**
     * Always turns the loader off, undoing hidePriceTotals. In order mode the price is built over
     * all selected option ids. Otherwise it comes from findPriceCalculation, which may be null.
     * Bonuses come from the passed order snapshot.
     */
    private fun showPriceTotals(
        currentCalculationData: CurrentCalculationData,
    ) {
        view?.run {
            setPriceLoaderVisible(false)

            val tariffPriceEntity: TariffPriceEntity
            if (preparingOrderInteractor.canOrder()) {
                val optionIds = preparingOrderInteractor.order.optionIds.orEmpty()
                tariffPriceEntity = TariffPriceMapper.buildSelectedPrice(
                    optionIds,
                    preparingOrderInteractor.calculation,
                    currentCalculationData.order.bonuses,
                    resourceUtils,
                    priceFormat,
                    tariffsInteractor
                )
            } else {
                val selectedTariff = findPriceCalculation()
                tariffPriceEntity = TariffPriceMapper.buildPrice(selectedTariff, currentCalculationData.order.bonuses, priceFormat)
            }
            val totalPrice = tariffPriceEntity.totalPrice
            val oldPrice = tariffPriceEntity.oldPrice
            // Old price is shown only alongside a total. Example: total "500" with old "" shows
            // 500 and hides the old price; an empty total hides and clears both.
            if (!totalPrice.isNullOrEmpty()) {
                setTotalPrice(totalPrice)
                setTotalPriceVisible(true)
                if (!oldPrice.isNullOrEmpty()) {
                    setOldPrice(oldPrice)
                    setOldPriceVisible(true)
                } else {
                    setOldPrice(null)
                    setOldPriceVisible(false)
                }
            } else {
                setTotalPrice(null)
                setTotalPriceVisible(false)
                setOldPrice(null)
                setOldPriceVisible(false)
            }
        }
    }

    /**
     * Used while pricing; the loader stays on until showPriceTotals runs for the next non-Pricing
     * state.
     */
    private fun hidePriceTotals() {
        view?.run {
            setOldPriceVisible(false)
            setTotalPriceVisible(false)
            setPriceLoaderVisible(true)
        }
    }

    /**
     * Picks one of four bonus-block variants in order, or hides the block. The commission rate
     * becomes a whole percent by truncation. Example: 0.155 gives 15.5, then 15. A rate of 0.004
     * gives 0, which turns showPartialPayment off.
     */
    private fun updateBonusPartialPayment() {
        val selectedTariff = findPriceCalculation()
        val defaultBalance = personalAccountInteractor.defaultBalance
        val accountAllowed = personalAccountInteractor.canPayWithAccount(preparingOrderInteractor.tariffId)
        val commissionRate = (citySettingsInteractor.getCommissionRate(preparingOrderInteractor.tariffId) * 100).toInt()
        val isAllowed = paymentsValidator.isBonusPaymentAllowed(PaymentMethod.PERSONAL_ACCOUNT, preparingOrderInteractor.tariffId, preparingOrderInteractor.order.payment)

        // The block appears at all only when the account may pay for this tariff and a balance
        // value exists; otherwise the final else hides it.
        val showPersonalAccountPartialPayment: Boolean = accountAllowed && defaultBalance != null
        val showPartialPayment = (commissionRate > 0 && selectedTariff != null)
        // A zero balance or a validator refusal for the current payment both count as no usable
        // balance.
        val hasAccountBalance = defaultBalance != null && defaultBalance > 0 && isAllowed

        when {
            // Usable case: the block is available, and the checkbox reflects whether
            // personal-account bonuses are already on the order.
            showPersonalAccountPartialPayment && showPartialPayment && hasAccountBalance -> {
                val bonuses = preparingOrderInteractor.preparingOrder.bonuses
                // Applied bonuses already on the order are recomputed from them. Otherwise a
                // preview is computed from the full balance and the city settings.
                val appliedBonuses = when {
                    //Если бонусы уже применили, то рассчитаем результат как раньше
                    bonuses?.type == PaymentMethod.PERSONAL_ACCOUNT -> BonusCalculator.calculateBonuses(selectedTariff, bonuses)
                    else -> BonusCalculator.calculatePersonalAccountBonuses(preparingOrderInteractor.tariffId, defaultBalance, selectedTariff, citySettingsInteractor)
                }
                val isUsingPartialBonuses = preparingOrderInteractor.preparingOrder.bonuses?.type == PaymentMethod.PERSONAL_ACCOUNT
                val isWbBonuses = FeatureFlags.isWbTaxi
                showBonusPartialPayment(
                    LoyaltyPartialPaymentByBonusPriceEntity(
                        isPartialAllowed = true,
                        isAvailable = true,
                        isUseBonus = isUsingPartialBonuses,
                        description = "",
                        leftValue = defaultBalance,
                        topText = when {
                            isWbBonuses -> resourceUtils.getFormattedString(R.string.payments_partial_payment_wb_bonuses_up_to_percent, commissionRate)
                            else -> resourceUtils.getFormattedString(R.string.payments_partial_payment_citybonuses_up_to_percent, commissionRate)
                        },
                        bottomText = when {
                            isWbBonuses -> resourceUtils.getFormattedString(R.string.payments_partial_payment_wb_bonuses_write_of_of, appliedBonuses, defaultBalance)
                            else -> resourceUtils.getFormattedString(R.string.payments_partial_payment_citybonuses_write_of_of, appliedBonuses, defaultBalance)
                        },
                        showWarning = false,
                        modificators = emptyList()

                    )
                )
            }
            // Account can be shown but not used. The validator refusal text takes precedence over
            // the not-enough-bonuses text.
            showPersonalAccountPartialPayment && showPartialPayment && !hasAccountBalance -> {
                val isWbBonuses = FeatureFlags.isWbTaxi
                showBonusPartialPayment(
                    LoyaltyPartialPaymentByBonusPriceEntity(
                        isPartialAllowed = true,
                        isAvailable = false,
                        isUseBonus = false,
                        description = "",
                        leftValue = defaultBalance,
                        topText = when {
                            isWbBonuses -> resourceUtils.getFormattedString(R.string.payments_partial_payment_wb_bonuses_up_to_percent, commissionRate)
                            else -> resourceUtils.getFormattedString(R.string.payments_partial_payment_citybonuses_up_to_percent, commissionRate)
                        },
                        bottomText = when {
                            isAllowed.not() -> resourceUtils.getString2(R.string.payments_partial_payment_not_available_for_payment)
                            isWbBonuses -> resourceUtils.getString2(R.string.payments_partial_payment_not_enough_wb_bonuses)
                            else -> resourceUtils.getString2(R.string.payments_partial_payment_not_enough_citybonuses)
                        },
                        showWarning = false,
                        modificators = emptyList()

                    )
                )
            }
            // Reached only when showPartialPayment is false (no whole-percent commission or no
            // priced tariff), because the two branches above cover every case where it is true. It
            // fires when the order can be placed with fewer than two options.
            showPersonalAccountPartialPayment
                    && (preparingOrderInteractor.canOrder() && preparingOrderInteractor.order.optionIds.orEmpty().size < 2) -> {
                val isWbBonuses = FeatureFlags.isWbTaxi
                showBonusPartialPayment(
                    LoyaltyPartialPaymentByBonusPriceEntity(
                        isPartialAllowed = true,
                        isAvailable = false,
                        isUseBonus = false,
                        description = "",
                        leftValue = defaultBalance,
                        topText = when {
                            isWbBonuses -> resourceUtils.getString2(R.string.payments_partial_payment_wb_bonuses)
                            else -> resourceUtils.getString2(R.string.payments_partial_payment_citybonuses)
                        },
                        bottomText = resourceUtils.getString2(R.string.order_button_two_more_tariffs_required_to_select),
                        showWarning = false,
                        modificators = emptyList()
                    )
                )
            }
            // Remaining account-visible cases, for example no default calculation outside order
            // mode, show a generic unavailable text.
            showPersonalAccountPartialPayment -> {
                val isWbBonuses = FeatureFlags.isWbTaxi
                showBonusPartialPayment(
                    LoyaltyPartialPaymentByBonusPriceEntity(
                        isPartialAllowed = true,
                        isAvailable = false,
                        isUseBonus = false,
                        description = "",
                        leftValue = defaultBalance,
                        topText = when {
                            isWbBonuses -> resourceUtils.getString2(R.string.payments_partial_payment_wb_bonuses)
                            else -> resourceUtils.getString2(R.string.payments_partial_payment_citybonuses)
                        },
                        bottomText = resourceUtils.getString2(R.string.common_unavailable),
                        showWarning = false,
                        modificators = emptyList()
                    )
                )
            }
            else -> showBonusPartialPayment(null)
        }
    }

    /**
     * The block exists only when the city enables Sber Spasibo, the payment list holds at least
     * one Sber card, and a Spasibo balance is known. Its state then depends on whether the order's
     * chosen payment is a Sber card.
     */
    private fun updateSberSpasiboPartialPayment() {
        val selectedTariff = findPriceCalculation()
        val isSberSpasiboEnabled = citySettingsInteractor.currentSettings?.isSberSpasiboEnabled == true
        val isSberCard = getPaymentItems().any { it.paymentInfo is BankCardPayment && it.paymentInfo.card?.isSberCard == true }
        val sberSpasiboBonuses = bankCardsInteractor.sberSpasibo
        val isAvailable = isSberSpasiboEnabled && isSberCard && sberSpasiboBonuses != null
        when {
            isAvailable -> {
                // The !! holds here since isAvailable already required sberSpasiboBonuses to be
                // non-null.
                val amount = resourceUtils.getQuantityString2(R.plurals.loyalty_program_bonus_plural, sberSpasiboBonuses!!.amount)
                // Differs from isSberCard above: that one checks the whole list, this one only the
                // payment currently set on the order.
                val isPaymentWithSberCard = (preparingOrderInteractor.preparingOrder.payment as? BankCardPayment)?.card?.isSberCard == true
                val sberBonusPartialPayment = when {
                    // Usable only with a Sber card chosen and a positive balance. Otherwise the
                    // block is shown unavailable with a balance or pick-a-card hint.
                    isPaymentWithSberCard && sberSpasiboBonuses.amount > 0 -> when {
                        selectedTariff != null -> {
                            // Write-off is the base price times the use percent, truncated, then
                            // capped by the balance. Example: basePrice 400 and percent 0.5 give
                            // 200; with a balance of 150, 150 is shown.
                            val total = (selectedTariff.basePrice * paymentsInteractor.getSberSpasiboUsePercent()).toInt()
                            val totalWriteOff = min(total, sberSpasiboBonuses.amount)
                            LoyaltyPartialPaymentBySberSpasiboPriceEntity(
                                isPartialAllowed = true,
                                isAvailable = true,
                                isUseBonus = preparingOrderInteractor.preparingOrder.bonuses?.type == PaymentMethod.SBER_SPASIBO,
                                description = "",
                                leftValue = sberSpasiboBonuses.amount,
                                topText = resourceUtils.getString2(R.string.payments_partial_payment_sber_spasibo),
                                bottomText = resourceUtils.getFormattedString(R.string.payments_partial_payment_sber_spasibo_balance_and_write_of, amount, totalWriteOff),
                                showWarning = false,
                                modificators = emptyList()
                            )
                        }
                        else -> LoyaltyPartialPaymentBySberSpasiboPriceEntity(
                            isPartialAllowed = true,
                            isAvailable = true,
                            isUseBonus = preparingOrderInteractor.preparingOrder.bonuses?.type == PaymentMethod.SBER_SPASIBO,
                            description = "",
                            leftValue = sberSpasiboBonuses.amount,
                            topText = resourceUtils.getString2(R.string.payments_partial_payment_sber_spasibo),
                            bottomText = resourceUtils.getFormattedString(R.string.payments_partial_payment_sber_spasibo_balance, amount),
                            showWarning = false,
                            modificators = emptyList()
                        )
                    }
                    else -> LoyaltyPartialPaymentBySberSpasiboPriceEntity(
                        isPartialAllowed = true,
                        isAvailable = false,
                        isUseBonus = false,
                        description = "",
                        leftValue = sberSpasiboBonuses.amount,
                        topText = resourceUtils.getString2(R.string.payments_partial_payment_sber_spasibo),
                        bottomText = when {
                            // A Sber card with a zero balance shows the balance. No Sber card
                            // chosen asks the user to pick one.
                            isPaymentWithSberCard -> resourceUtils.getFormattedString(R.string.payments_partial_payment_sber_spasibo_balance, amount)
                            else -> resourceUtils.getString2(R.string.payments_partial_payment_sber_spasibo_select_sber_card)
                        },
                        showWarning = false,
                        modificators = emptyList()
                    )
                }
                showSberSpasiboPartialPayment(sberBonusPartialPayment)
            }
            else -> showSberSpasiboPartialPayment(null)
        }
    }

    /**
     * An empty list uses the EMPTY state and index -1; otherwise the selected index is looked up.
     * SberPay is offered only when no Sber card is in the list. Both partial-payment updates run
     * after the view block, so the cached entities refresh even with no view attached.
     */
    private fun refreshPaymentsList() {
        view?.run {
            val paymentItems = getPaymentItems()
            if (paymentItems.isEmpty()) {
                showPaymentsState(PaymentsListState.PAYMENTS_LIST_EMPTY)
                showPaymentList(paymentItems, -1)
            } else {
                showPaymentsState(PaymentsListState.PAYMENTS_LIST_NOT_EMPTY)
                showPaymentList(paymentItems, findSelectedPaymentIndex())
            }

            val taximeterType = preparingOrderInteractor.calculation.getTaximeterType()
            val isAddCardAllowed = paymentsValidator.isPaymentTypeAllowed(PaymentType.CARD, preparingOrderInteractor.tariffId, taximeterType != TaximeterType.NONE)
            setAddPaymentButtonVisible(isAddCardAllowed)

            val hasSberCard = paymentItems.any { it.paymentInfo is BankCardPayment && it.paymentInfo.card?.isSberCard == true }
            val isSberPayAllowed = hasSberCard.not() && paymentsValidator.isPaymentTypeAllowed(PaymentType.SBER_PAY, preparingOrderInteractor.tariffId, taximeterType != TaximeterType.NONE)
            setPaymentTypesVisibility(isSberPayAllowed, citySettingsInteractor.currentSettings?.isSberSpasiboEnabled == true)
        }
        updateBonusPartialPayment()
        updateSberSpasiboPartialPayment()
    }

    /**
     * Writing the payment into the interactor triggers observeOrder with a PAYMENT change. The
     * dialog stays open only when a Sber card is picked; any other payment closes it.
     */
    private fun selectPayment(payment: PaymentInfo) {
        preparingOrderInteractor.setPaymentInfo(payment)
        val isSberCard = (payment as? BankCardPayment)?.card?.isSberCard == true
        if (isSberCard.not()) {
            view?.close()
        }
    }

    override fun dismissDialog() {
        view?.close()
    }

    /**
     * Carousel scroll position is ignored.
     */
    override fun onCarouselScrolled(position: Int) {
        // nop
    }

    /**
     * position must index the freshly computed list, else the lookup throws. The list is redrawn
     * with the new highlight before the order is updated.
     */
    override fun onPaymentSelected(position: Int) {
        val paymentItems = getPaymentItems()
        val paymentItem = paymentItems[position]
        view?.showPaymentList(paymentItems, position)
        selectPayment(paymentItem.paymentInfo)
    }

    /**
     * Only Sber Spasibo is set here. A check with a chosen Sber card and a positive balance stores
     * SBER_SPASIBO bonuses with the current percent and fee 0. Unchecking or any unmet condition
     * resets the order's bonuses.
     */
    override fun setBonusChecked(isChecked: Boolean) {
        val isSberCardSelected = (preparingOrderInteractor.preparingOrder.payment as? BankCardPayment)?.card?.isSberCard == true
        val sberSpasiboBonuses = bankCardsInteractor.sberSpasibo
        val percent = paymentsInteractor.getSberSpasiboUsePercent()
        when {
            isChecked && isSberCardSelected && sberSpasiboBonuses != null && sberSpasiboBonuses.amount > 0 -> {
                preparingOrderInteractor.setBonuses(
                    DynamicBonusesInfo(
                        type = PaymentMethod.SBER_SPASIBO,
                        currentAmount = sberSpasiboBonuses.amount,
                        sberSpasiboMaxPercent = percent,
                        fee = 0
                    )
                )
            }
            else -> preparingOrderInteractor.resetBonuses()
        }
    }

    /**
     * reloadPending makes the next attachView force a reload, so a card added in the opened
     * activity shows up.
     */
    override fun onCardCarouselOpened() {
        paymentsAnalytics.trackPaymentTypeSelected(PaymentType.CARD, AnalyticsSource.CAROUSEL)
        reloadPending = true
        view?.startAddCardActivity()
    }

    /**
     * Reloads without forcing and not silently.
     */
    override fun onPaymentsConfirmed() {
        loadPayments()
    }

    /**
     * With Sber Spasibo enabled the card description is shown first; otherwise SberPay opens
     * directly. Either way the next attach reloads.
     */
    override fun onSberPayClicked() {
        paymentsAnalytics.trackPaymentTypeSelected(PaymentType.SBER_PAY, AnalyticsSource.CAROUSEL)
        reloadPending = true
        val currentSettings = citySettingsInteractor.currentSettings
        if (currentSettings?.isSberSpasiboEnabled == true) {
            view?.showSberCardDescription()
        } else {
            view?.openSberPay()
        }
    }

    /**
     * Only records the arguments; nothing is drawn until the view attaches.
     */
    override fun showPreparingPayments(args: PreparingOrderPaymentsDialogScreenArgs) {
        argsConsumed = false
        screenArgs = args
    }

    /**
     * Despite its name this toggles personal-account bonuses on the order. Enabling needs a
     * positive balance, a priced tariff and a commission rate above 0. The raw rate is passed, not
     * the whole percent; for example 0.15 stays 0.15. Any other case resets the bonuses.
     */
    override fun setLoading(enable: Boolean) {
        val personalAccountBalance = personalAccountInteractor.defaultBalance
        val order = findPriceCalculation()
        val commissionRate = citySettingsInteractor.getCommissionRate(preparingOrderInteractor.tariffId)
        when {
            enable && personalAccountBalance != null && personalAccountBalance > 0 && order != null && commissionRate > 0f -> {
                val fee = citySettingsInteractor.getRegionFee(preparingOrderInteractor.tariffId)
                preparingOrderInteractor.setBonuses(DynamicBonusesInfo(PaymentMethod.PERSONAL_ACCOUNT, personalAccountBalance, commissionRate, fee = fee))
            }
            else -> preparingOrderInteractor.resetBonuses()
        }
    }

    /**
     * The load is launched before the three collectors, all in this presenter's scope, so their
     * callbacks may run before the payments arrive. reloadPending is cleared right after being
     * passed, so only one attach forces a reload.
     */
    override fun attachView(view: PreparingOrderPaymentsView, savedState: Bundle?) {
        super.attachView(view, savedState)
        loadPayments(reloadPending)
        reloadPending = false
        preparingOrderInteractor.calculation.stateFlow
            .onEach(::onCalculationStateChanged)
            .launchIn(this)
        paymentsInteractor.sberSpasiboUsePercentFlow
            .onEach(::onSberSpasiboUsePercentChanged)
            .launchIn(this)
        preparingOrderInteractor.observeOrder()
            .onEach(::onPreparingOrderChanged)
            .launchIn(this)
    }

    /**
     * Value passed to showPriceTotals. isCalculationLoading is false wherever it is built here.
     */
    private data class CurrentCalculationData(
        val order: OrderDraft,
        val isCalculationLoading: Boolean,
        val calculationData: CalculationBase?
    )
}
