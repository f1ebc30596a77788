/*
 * Drives the payment-choice dialog for an order being prepared. It loads the payment methods into
 * a holder and shows them in the view. It writes the user's choice and bonus toggles into the
 * order draft, and it renders the price plus two partial-payment rows: personal-account bonuses
 * and SberSpasibo. After reloading payments, attachView subscribes to pricing state, the
 * SberSpasibo use percent and order changes, and each of these re-renders the price or the rows.
 * The two row entities are held in fields, and their setters keep at most one of them marked as
 * used.
 */
package com.zennomex.presentation.main.mainfragment.preperingorderpayments.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.configuration.CitySettingsInteractor
import app.core.mvp.BasePresenter
import app.core.price.PriceFormatter
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import app.inappnotification.factory.AppNotificationFactory
import app.order.preparing.PreparingOrderPresenter
import app.payment.PaymentItemsHolder
import app.payment.bonuses.BonusesCalculator
import app.payment.interactor.BankCardsInteractor
import app.payment.interactor.PaymentsInteractor
import app.family.PersonalAccountInteractor
import payment.model.PaymentInfoViewModel
import app.loyalty.rewards.PaymentValidator
import app.payments.di.PaymentsListState
import app.payments.presentation.PaymentUtils
import app.tariff.PriceResult
import app.tariff.TariffPrice
import tariffs2.TariffsInteractor
import app.theme.TariffPriceFactory
import app.ui.insets.IntentExtras
import com.zennomex.R
import com.zennomex.core.loyaltyprogram.domain.entity.LoyaltyPartialPaymentByBonusPriceEntity
import com.zennomex.core.loyaltyprogram.domain.entity.LoyaltyPartialPaymentBySberSpasiboPriceEntity
import com.zennomex.feature.payments.entity.AddPaymentError
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs
import app.notification.di.PreparingOrderPaymentsView as PreparingOrderPaymentsDialogPresenter
import app.payments.solbedor.PreparingOrderPaymentsView
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import order.changes.OrderField
import payment.analytics.AddCardAnalytics
import payment.analytics.AddCardSource
import payment.model.PaymentMethod
import payment.model.PaymentsResult
import tgf.core.constants.PaymentType
import tgf.core.constants.TaximeterType
import app.pricing.PricingState as CalculationState
import tgf.core.order.domain.entity.preparing.OrderDraft
import preparing.PreparingOrderWithChanges
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.DynamicBonusesInfo
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.feature.inappnotification.AppNotificationController

/**
 * BasePresenter is a coroutine scope here, since launchIn(this) takes one, so every launch and
 * collector below ends with that scope. presenterView can be null, so each view call goes through
 * ?. and does nothing while detached.
 */
class PreparingOrderPaymentsDialogPresenterImpl(
    private val paymentsInteractor: PaymentsInteractor,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val resourceUtils: ResourceProvider,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val priceFormat: PriceFormatter,
    private val paymentsValidator: PaymentValidator,
    private val paymentsAnalytics: AddCardAnalytics,
    private val bankCardsInteractor: BankCardsInteractor,
    private val appNotificationBuilder: AppNotificationFactory,
    private val appNotificationController: AppNotificationController
) : BasePresenter<PreparingOrderPaymentsView>(), PreparingOrderPaymentsDialogPresenter {

    /**
     * Only showDialog fills this; it stays null until then.
     */
    private var screenArgs: PreparingOrderPaymentsDialogScreenArgs? = null
    // Set when the user leaves to add a payment method; the next attach reloads payments with it
    private var carouselSelected = false
    @Volatile
    private var argsPending = false

    /**
     * loadPayments fills this through addPayments. getPaymentsList reads it back against the
     * current draft each time.
     */
    private val orderPaymentsMapper = PaymentItemsHolder()

    private val unavailableMessage: Lazy<String> = lazy {
        resourceUtils.getString(R.string.payments_unavailable)
    }

    /**
     * The order matters. Payments reload first, forced only when carouselSelected was set. The
     * flag is then reset so later attaches don't force it. Last come the three subscriptions,
     * which live as long as the presenter scope.
     */
    override fun attachView(view: PreparingOrderPaymentsView, savedState: Bundle?) {
        super.attachView(view, savedState)
        loadPayments(carouselSelected, false)
        carouselSelected = false

        // On OkState this collector rebuilds both partial-payment rows before the price. Other
        // states redraw only the price area.
        preparingOrderInteractor.calculation.state
            .onEach(::onCalculationStateChanged)
            .launchIn(this)
        paymentsInteractor.sberSpasiboUsePercentState
            .onEach(::onSberSpasiboUsePercentChanged)
            .launchIn(this)
        // onPreparingOrderChanged reacts only to payment changes and ignores changes to other
        // fields.
        preparingOrderInteractor.observeOrderState()
            .onEach(::onPreparingOrderChanged)
            .launchIn(this)
    }

    override fun showLoading() {
        presenterView?.showSberSpasiboSettings()
    }

    /**
     * Only non-OK results are handled. A result that carries an AddPaymentError with non-empty
     * text leads to an error notification. An OK result does nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            val paymentError = data?.let {
                IntentExtras.getExtra(it, "extra_add_payment_error", AddPaymentError::class.java)
            }
            if (paymentError != null) {
                val errorText = paymentError.errorText
                if (errorText != null && errorText.isNotEmpty()) {
                    launch {
                        // The 1500 ms wait suspends inside a presenter-scope coroutine, so it
                        // blocks nothing, and the notification is dropped if the scope is
                        // cancelled first.
                        kotlinx.coroutines.delay(1500L)
                        appNotificationController.showNotification(
                            appNotificationBuilder.createError(paymentError.errorText)
                        )
                    }
                }
            }
        }
    }

    fun onPageSelected(position: Int) {}

    /**
     * position must be a valid index into the list as it is at call time; list indexing throws
     * otherwise. The view is redrawn with the new index before the draft is updated.
     */
    override fun onPaymentSelected(position: Int) {
        val paymentsList = getPaymentsList()
        val selectedPayment = paymentsList[position]

        presenterView?.showPaymentTypes(paymentsList, position)
        handleCardPaymentSelected(selectedPayment.paymentInfo)
    }

    /**
     * Writes the choice into the draft. Any choice except a Sber bank card closes the dialog; a
     * Sber card keeps it open, because the SberSpasibo row only offers a write-off for a selected
     * Sber card.
     */
    private fun handleCardPaymentSelected(paymentInfo: PaymentInfo) {
        preparingOrderInteractor.setPaymentInfo(paymentInfo)
        val isSberCard = paymentInfo is BankCardPayment &&
                paymentInfo.card?.isSberCard == true
        if (!isSberCard) {
            presenterView?.close()
        }
    }

    /**
     * Toggles SberSpasibo bonuses, which depend on the draft's current payment rather than on
     * anything in the list.
     */
    override fun setCashChecked(checked: Boolean) {
        val payment = preparingOrderInteractor.preparingOrder.payment
        val isSberCard = payment is BankCardPayment &&
                payment.card?.isSberCard == true

        val sberSpasiboCard = bankCardsInteractor.sberSpasiboEntity
        val usePercent = paymentsInteractor.getSberSpasiboUsePercent()

        // Sber bonuses are applied only when the selected payment is a Sber card with a positive
        // SberSpasibo balance. In every other case, including unchecking, the draft's bonuses are
        // cleared.
        if (checked && isSberCard && sberSpasiboCard != null && sberSpasiboCard.amount > 0) {
            // Uses the full SberSpasibo amount and the current use percent, and passes 0 in the
            // slot that setCardChecked fills with the city limit. For example, amount 500 and
            // percent 0.25 give DynamicBonusesInfo(SBER_SPASIBO, 500, 0.25, 0).
            preparingOrderInteractor.applyBonuses(
                DynamicBonusesInfo(
                    PaymentMethod.SBER_SPASIBO,
                    sberSpasiboCard.amount,
                    usePercent,
                    0
                )
            )
        } else {
            preparingOrderInteractor.clearBonuses()
        }
    }

    /**
     * The three add-method handlers share one pattern: an analytics event with the carousel as
     * source, then carouselSelected, then a screen opened by the view.
     */
    override fun onAddPaymentClick() {
        paymentsAnalytics.onAddCardSourceSelected(PaymentType.CARD, AddCardSource.CAROUSEL)
        carouselSelected = true
        presenterView?.openAddCardActivity()
    }

    /**
     * Reloads payments without forcing a refresh. It shows the same loading state and rebuilds the
     * same rows as attach.
     */
    override fun hideDialog() {
        loadPayments(false, false)
    }

    override fun onWbWalletClick() {
        paymentsAnalytics.onAddCardSourceSelected(PaymentType.WB_PAY, AddCardSource.CAROUSEL)
        carouselSelected = true
        presenterView?.openAddCard()
    }

    override fun onSberSpasiboClick() {
        paymentsAnalytics.onAddCardSourceSelected(PaymentType.SBER_PAY, AddCardSource.CAROUSEL)
        carouselSelected = true

        // A null settings object counts as disabled. With SberSpasibo enabled the view first shows
        // a description; otherwise it goes straight to the add-card route.
        val sberEnabled = citySettingsInteractor.getSettings()?.isSberSpasiboEnabled == true
        if (sberEnabled) {
            presenterView?.showAddSberCardDescription()
        } else {
            presenterView?.openAddCardFromContext()
        }
    }

    /**
     * Only records the arguments. Loading starts in attachView, not here.
     */
    override fun showDialog(screenArgs: PreparingOrderPaymentsDialogScreenArgs) {
        argsPending = false
        this.screenArgs = screenArgs
    }

    /**
     * Applies personal-account bonuses using the full balance, the raw city ratio and the city
     * limit for the selected address. For example, balance 300, ratio 0.5 and limit L give
     * DynamicBonusesInfo(PERSONAL_ACCOUNT, 300, 0.5, L). The calculation is only checked for null
     * and is not passed on.
     */
    override fun setCardChecked(checked: Boolean) {
        val bonusBalance = personalAccountInteractor.defaultBalance
        val calculation = resolveCalculation()
        val cityRatio = citySettingsInteractor.getCityRatio(preparingOrderInteractor.getSelectedAddressIndex())

        // Personal-account bonuses need a positive balance, a resolved price and a positive city
        // ratio. Otherwise the draft's bonuses are cleared.
        if (checked && bonusBalance != null && bonusBalance > 0 && calculation != null && cityRatio > 0f) {
            val bonusLimit = citySettingsInteractor.getCityLimit(preparingOrderInteractor.getSelectedAddressIndex())
            preparingOrderInteractor.applyBonuses(
                DynamicBonusesInfo(PaymentMethod.PERSONAL_ACCOUNT, bonusBalance, cityRatio, bonusLimit)
            )
        } else {
            preparingOrderInteractor.clearBonuses()
        }
    }

    /**
     * The loading state and hidden snackbar are set synchronously. The request, the holder update
     * and the redraw then run in one coroutine, in that order.
     */
    private fun loadPayments(forceRefresh: Boolean, silent: Boolean) {
        presenterView?.showPaymentsState(PaymentsListState.PAYMENTS_LIST_LOADING)
        presenterView?.hideSnackbar()

        launch {
            // A taximeter type other than NONE becomes a boolean flag. The same flag goes to the
            // payments request here and to the validator checks in refreshPaymentsList.
            val taximeterType = preparingOrderInteractor.calculation.getTaximeterType()

            val result = paymentsInteractor.updatePaymentsList(
                preparingOrderInteractor.getSelectedAddressIndex(),
                preparingOrderInteractor.getService(),
                taximeterType != TaximeterType.NONE,
                needCards = true,
                forceRefresh = forceRefresh
            )

            // Items are added against the draft and taximeter type as they are at this moment,
            // before the list is redrawn.
            orderPaymentsMapper.addPayments(
                paymentsValidator,
                preparingOrderInteractor.preparingOrder,
                result.getPayments(),
                taximeterType
            )

            // Called before the redraw, whose last steps rebuild the bonus row from this
            // interactor's balance.
            personalAccountInteractor.refresh()
            refreshPaymentsList()

            // A PARTIALLY or ERROR status still shows whatever came back, because the redraw above
            // has already run. The partial-load error is then added on top.
            if (result.getStatus() == PaymentsResult.Status2.PARTIALLY ||
                result.getStatus() == PaymentsResult.Status2.ERROR
            ) {
                presenterView?.showPartialLoadError()
            }
        }
    }

    /**
     * showCalculation reads only the draft's bonuses from the data it is given. The price itself
     * comes from resolveCalculation or the interactor, so Default and Error states also draw
     * whatever price those return.
     */
    private fun onCalculationStateChanged(state: CalculationState) {
        when (state) {
            is CalculationState.DefaultState, is CalculationState.ErrorState ->
                showCalculation(CurrentCalculationData(preparingOrderInteractor.preparingOrder, false, null))
            is CalculationState.OkState ->
                run {
                    updateBonusPartialPayment()
                    updateSberSpasiboPartialPayment()
                    showCalculation(
                        CurrentCalculationData(
                            preparingOrderInteractor.preparingOrder,
                            false,
                            state.calculationData
                        )
                    )
                }
            is CalculationState.PricingInProgressState ->
                showCalculationLoading()
        }
    }

    /**
     * The SberSpasibo row is rebuilt on every payment change, since whether it is usable depends
     * on the selected card. The bonus row is rebuilt only when the draft holds SberSpasibo bonuses
     * while the held bonus entity still says used. The rebuild then drops that used flag, because
     * it is true only for PERSONAL_ACCOUNT bonuses.
     */
    private fun onPreparingOrderChanged(orderWithChanges: PreparingOrderWithChanges) {
        if (OrderField.PAYMENT in orderWithChanges.changes) {
            updateSberSpasiboPartialPayment()
            val bonusType = orderWithChanges.order.bonuses?.type
            if (bonusType == PaymentMethod.SBER_SPASIBO &&
                partialPaymentByBonus?.isUseBonus == true
            ) {
                updateBonusPartialPayment()
            }
        }
    }

    /**
     * The row reads the percent again through getSberSpasiboUsePercent instead of using the
     * emitted value.
     */
    private fun onSberSpasiboUsePercentChanged(percent: Float) {
        updateSberSpasiboPartialPayment()
    }

    /**
     * These hold the last entities handed to the view. The setters compare them to keep at most
     * one marked as used, and onPreparingOrderChanged reads the bonus one.
     */
    private var partialPaymentByBonus: LoyaltyPartialPaymentByBonusPriceEntity? = null
    private var partialPaymentBySberSpasibo: LoyaltyPartialPaymentBySberSpasiboPriceEntity? = null

    /**
     * Stores the entity and shows the row only when it is non-null and available. If both this
     * entity and the held SberSpasibo entity are used, the SberSpasibo one is replaced by a copy
     * marked unused. The nested call cannot loop, because that copy fails its own check. Only the
     * held entities and the view change; the draft's bonuses are left as they are.
     */
    private fun setBonusPartialPayment(partialPaymentEntity: LoyaltyPartialPaymentByBonusPriceEntity?) {
        partialPaymentByBonus = partialPaymentEntity
        if (partialPaymentEntity != null && partialPaymentEntity.isAvailable) {
            presenterView?.showBonusPartialPayment(partialPaymentEntity)
            presenterView?.setBonusPartialPaymentVisible(true)
        } else {
            presenterView?.setBonusPartialPaymentVisible(false)
        }
        if (partialPaymentEntity?.isUseBonus == true &&
            partialPaymentBySberSpasibo?.isUseBonus == true
        ) {
            val copy = partialPaymentBySberSpasibo?.copy(isUseBonus = false)
            setSberSpasiboPartialPayment(copy)
        }
    }

    /**
     * Mirror of setBonusPartialPayment with the roles swapped. When both rows claim use, the
     * setter called last keeps its row used.
     */
    private fun setSberSpasiboPartialPayment(partialPaymentEntity: LoyaltyPartialPaymentBySberSpasiboPriceEntity?) {
        partialPaymentBySberSpasibo = partialPaymentEntity
        if (partialPaymentEntity != null && partialPaymentEntity.isAvailable) {
            presenterView?.showSberSpasiboPartialPayment(partialPaymentEntity)
            presenterView?.setSberSpasiboPartialPaymentVisible(true)
        } else {
            presenterView?.setSberSpasiboPartialPaymentVisible(false)
        }
        if (partialPaymentEntity?.isUseBonus == true &&
            partialPaymentByBonus?.isUseBonus == true
        ) {
            val copy = partialPaymentByBonus?.copy(isUseBonus = false)
            setBonusPartialPayment(copy)
        }
    }

    /**
     * Returns early when detached and always hides the loader first. A near order prices its
     * selected options, or an empty set when none are selected. Any other order prices
     * resolveCalculation. Both paths apply the draft's bonuses.
     */
    private fun showCalculation(currentCalculationData: CurrentCalculationData) {
        val view = presenterView ?: return
        view.setPriceLoaderVisible(false)

        val priceEntity = if (preparingOrderInteractor.isNearOrder()) {
            val selectedOptionIds = preparingOrderInteractor.preparingOrder.selectedOptionIds
            TariffPriceFactory.buildSelectedPrice(
                selectedOptionIds ?: emptySet(),
                preparingOrderInteractor.calculation,
                currentCalculationData.order.bonuses,
                resourceUtils,
                priceFormat,
                tariffsInteractor
            )
        } else {
            TariffPriceFactory.buildPrice(
                resolveCalculation(),
                currentCalculationData.order.bonuses,
                priceFormat
            )
        }

        val totalPrice = priceEntity.totalPrice
        val oldPrice = priceEntity.oldPrice

        // The old price is shown only together with a non-empty total. An empty or null total
        // blanks and hides both, so an old price is never left on screen alone.
        if (totalPrice != null && totalPrice.isNotEmpty()) {
            view.apply {
                setTotalPrice(totalPrice)
                setTotalPriceVisible(true)

                if (oldPrice != null && oldPrice.isNotEmpty()) {
                    setOldPrice(oldPrice)
                    setOldPriceVisible(true)
                } else {
                    setOldPrice("")
                    setOldPriceVisible(false)
                }
            }
        } else {
            view.apply {
                setTotalPrice("")
                setTotalPriceVisible(false)
                setOldPrice("")
                setOldPriceVisible(false)
            }
        }
    }

    /**
     * For a near order, this is the highest price among the selected options, or null when none
     * are selected. A null result makes the bonus rows unusable and makes setCardChecked clear the
     * bonuses.
     */
    private fun resolveCalculation(): TariffPrice? {
        return if (preparingOrderInteractor.isNearOrder()) {
            val selectedOptions = preparingOrderInteractor.preparingOrder.selectedOptionIds
            if (!selectedOptions.isNullOrEmpty()) {
                preparingOrderInteractor.calculation.findMaxPrice(selectedOptions)
            } else {
                null
            }
        } else {
            // For any other order the interactor's current tariff price is returned as it is.
            preparingOrderInteractor.calculation.getCurrentTariffPrice()
        }
    }

    /**
     * Hides both prices while the loader shows. showCalculation later turns the loader off and
     * sets visibility again.
     */
    private fun showCalculationLoading() {
        presenterView?.apply {
            setOldPriceVisible(false)
            setTotalPriceVisible(false)
            setPriceLoaderVisible(true)
        }
    }

    /**
     * Rebuilds the personal-account row. There is no row at all unless the account can pay at the
     * selected address and a balance exists. The checks below then run in order: missing price
     * data, then balance or permission, then the usable case.
     */
    private fun updateBonusPartialPayment() {
        val calculation = resolveCalculation()
        val bonusBalance = personalAccountInteractor.defaultBalance
        val bonusAvailable = personalAccountInteractor.canPayWithAccount(
            preparingOrderInteractor.getSelectedAddressIndex()
        )
        val cityRatio = citySettingsInteractor.getCityRatio(preparingOrderInteractor.getSelectedAddressIndex())
        // The ratio is a fraction turned into a whole percent by truncation. For example, 0.25
        // gives 25, while anything under 0.01 gives 0 and takes the unusable branch below.
        val cityRatioPercent = (cityRatio * 100).toInt()
        // The check runs against the draft's current payment, so changing the payment can change
        // which branch is taken.
        val isAllowed = paymentsValidator.isBonusPaymentAllowed(
            app.payment.model.PaymentMethod.PERSONAL_ACCOUNT,
            preparingOrderInteractor.getSelectedAddressIndex(),
            preparingOrderInteractor.preparingOrder.payment
        )

        if (bonusAvailable && bonusBalance != null) {
            // With no positive percent or no price, the row shows but cannot be used. A near order
            // with fewer than two selected options explains that two tariffs are required; every
            // other case just says unavailable.
            if (cityRatioPercent <= 0 || calculation == null) {
                if (preparingOrderInteractor.isNearOrder() &&
                    (preparingOrderInteractor.preparingOrder.selectedOptionIds?.size ?: 0) < 2
                ) {
                    setBonusPartialPayment(
                        LoyaltyPartialPaymentByBonusPriceEntity(
                            true, false, false, "", bonusBalance,
                            if (BuildFlavor.isWbTaxiBuild)
                                resourceUtils.getString(R.string.payments_partial_payment_wb_bonuses)
                            else
                                resourceUtils.getString(R.string.payments_partial_payment_citybonuses),
                            resourceUtils.getString(R.string.order_button_two_more_tariffs_required_to_select),
                            false, emptyList()
                        )
                    )
                } else {
                    setBonusPartialPayment(
                        LoyaltyPartialPaymentByBonusPriceEntity(
                            true, false, false, "", bonusBalance,
                            if (BuildFlavor.isWbTaxiBuild)
                                resourceUtils.getString(R.string.payments_partial_payment_wb_bonuses)
                            else
                                resourceUtils.getString(R.string.payments_partial_payment_citybonuses),
                            resourceUtils.getString(R.string.common_unavailable),
                            false, emptyList()
                        )
                    )
                }
            } else if (bonusBalance <= 0 || !isAllowed) {
                // A missing permission is reported before a low balance. The "up to percent" title
                // is still shown with the city's percentage.
                val errorMessage = if (!isAllowed) {
                    resourceUtils.getString(R.string.payments_partial_payment_not_available_for_payment)
                } else if (BuildFlavor.isWbTaxiBuild) {
                    resourceUtils.getString(R.string.payments_partial_payment_not_enough_wb_bonuses)
                } else {
                    resourceUtils.getString(R.string.payments_partial_payment_not_enough_citybonuses)
                }
                setBonusPartialPayment(
                    LoyaltyPartialPaymentByBonusPriceEntity(
                        true, false, false, "", bonusBalance,
                        if (BuildFlavor.isWbTaxiBuild)
                            resourceUtils.getFormattedString(R.string.payments_partial_payment_wb_bonuses_up_to_percent, cityRatioPercent)
                        else
                            resourceUtils.getFormattedString(R.string.payments_partial_payment_citybonuses_up_to_percent, cityRatioPercent),
                        errorMessage,
                        false, emptyList()
                    )
                )
            } else {
                // Only this branch builds a usable entity. It is marked used only when the draft's
                // bonuses are PERSONAL_ACCOUNT.
                val isUsed = preparingOrderInteractor.preparingOrder.bonuses?.type == PaymentMethod.PERSONAL_ACCOUNT
                val bonuses = preparingOrderInteractor.preparingOrder.bonuses
                // When the draft already carries personal-account bonuses, the write-off comes
                // from them. Otherwise it comes from the city rules for this address with the full
                // balance, before any bonuses are applied. The text shows the write-off, then the
                // balance.
                val writeOff = if (bonuses != null && bonuses.type == PaymentMethod.PERSONAL_ACCOUNT)
                    BonusesCalculator.calculateBonusesFor(calculation, bonuses)
                else
                    BonusesCalculator.calculateBonusesForCity(
                        preparingOrderInteractor.getSelectedAddressIndex(), bonusBalance, calculation, citySettingsInteractor
                    )
                setBonusPartialPayment(
                    LoyaltyPartialPaymentByBonusPriceEntity(
                        true, true, isUsed, "", bonusBalance,
                        if (BuildFlavor.isWbTaxiBuild)
                            resourceUtils.getFormattedString(R.string.payments_partial_payment_wb_bonuses_up_to_percent, cityRatioPercent)
                        else
                            resourceUtils.getFormattedString(R.string.payments_partial_payment_citybonuses_up_to_percent, cityRatioPercent),
                        if (BuildFlavor.isWbTaxiBuild)
                            resourceUtils.getFormattedString(
                                R.string.payments_partial_payment_wb_bonuses_write_of_of,
                                priceFormat.formatPrice(writeOff, false),
                                priceFormat.formatPrice(bonusBalance, false)
                            )
                        else
                            resourceUtils.getFormattedString(
                                R.string.payments_partial_payment_citybonuses_write_of_of,
                                priceFormat.formatPrice(writeOff, false),
                                priceFormat.formatPrice(bonusBalance, false)
                            ),
                        false, emptyList()
                    )
                )
            }
        } else {
            setBonusPartialPayment(null)
        }
    }

    /**
     * There is no row when SberSpasibo is off for the city, the loaded list holds no Sber card, or
     * there is no SberSpasibo entity. Otherwise there are four cases: no Sber card selected, a
     * positive balance with a price, a positive balance without a price, and a non-positive
     * balance.
     */
    private fun updateSberSpasiboPartialPayment() {
        val sberEnabled = citySettingsInteractor.getSettings()?.isSberSpasiboEnabled == true
        val calculation = resolveCalculation()
        // This looks at the whole loaded list. Whether a Sber card is actually selected is checked
        // further down.
        val hasSberCard = getPaymentsList().any {
            (it.paymentInfo as? BankCardPayment)?.card?.isSberCard == true
        }
        val sberSpasiboEntity = bankCardsInteractor.sberSpasiboEntity

        if (!sberEnabled || !hasSberCard || sberSpasiboEntity == null) {
            setSberSpasiboPartialPayment(null)
            return
        }

        // The plural form follows the SberSpasibo amount. It is used in both balance texts.
        val bonusWord = resourceUtils.getPluralString(
            R.plurals.loyalty_program_bonus_plural, sberSpasiboEntity.amount
        )

        val paymentInfo = preparingOrderInteractor.preparingOrder.payment
        val sberCard = paymentInfo as? BankCardPayment
        // The selected payment must be a Sber bank card for the row to be usable. Otherwise the
        // row is shown with a prompt to pick one.
        val entity = if (sberCard == null || sberCard.card?.isSberCard != true) {
            // нет выбранной Сбер карты
            LoyaltyPartialPaymentBySberSpasiboPriceEntity(
                true,
                false,
                false,
                "",
                sberSpasiboEntity.amount,
                resourceUtils.getString(R.string.payments_partial_payment_sber_spasibo),
                resourceUtils.getString(R.string.payments_partial_payment_sber_spasibo_select_sber_card),
                false,
                emptyList()
            )
        } else if (sberSpasiboEntity.amount > 0) {
            if (calculation != null) {
                val isUsed = preparingOrderInteractor.preparingOrder.bonuses?.type == PaymentMethod.SBER_SPASIBO
                // The write-off cap is the use percent of the price, truncated, but never more
                // than the balance. For example, price 1000, percent 0.25 and balance 200 give
                // min(250, 200) = 200; with balance 400 the cap is 250.
                val maxUsed = min(
                    (calculation.price * paymentsInteractor.getSberSpasiboUsePercent()).toInt(),
                    sberSpasiboEntity.amount
                )
                LoyaltyPartialPaymentBySberSpasiboPriceEntity(
                    true,
                    true,
                    isUsed,
                    "",
                    sberSpasiboEntity.amount,
                    resourceUtils.getString(R.string.payments_partial_payment_sber_spasibo),
                    resourceUtils.getFormattedString(
                        R.string.payments_partial_payment_sber_spasibo_balance_and_write_of,
                        bonusWord, maxUsed
                    ),
                    false,
                    emptyList()
                )
            } else {
                // Without a price the row stays usable and keeps its used state, but it shows only
                // the balance because no cap can be computed.
                LoyaltyPartialPaymentBySberSpasiboPriceEntity(
                    true,
                    true,
                    preparingOrderInteractor.preparingOrder.bonuses?.type == PaymentMethod.SBER_SPASIBO,
                    "",
                    sberSpasiboEntity.amount,
                    resourceUtils.getString(R.string.payments_partial_payment_sber_spasibo),
                    resourceUtils.getFormattedString(R.string.payments_partial_payment_sber_spasibo_balance, bonusWord),
                    false, emptyList()
                )
            }
        } else {
            // A zero or negative balance is shown but cannot be used.
            LoyaltyPartialPaymentBySberSpasiboPriceEntity(
                true,
                false,
                false,
                "",
                sberSpasiboEntity.amount,
                resourceUtils.getString(R.string.payments_partial_payment_sber_spasibo),
                resourceUtils.getFormattedString(R.string.payments_partial_payment_sber_spasibo_balance, bonusWord),
                false,
                emptyList()
            )
        }
        setSberSpasiboPartialPayment(entity)
    }

    /**
     * The list, buttons and states are redrawn only while attached. Both rows are rebuilt either
     * way, and their setters skip view calls when detached.
     */
    private fun refreshPaymentsList() {
        presenterView?.let { view ->
            val paymentsList = getPaymentsList()
            if (paymentsList.isEmpty()) {
                view.showPaymentsState(PaymentsListState.PAYMENTS_LIST_EMPTY)
                // An empty list passes -1 as the selected index.
                view.showPaymentTypes(paymentsList, -1)
            } else {
                view.showPaymentsState(PaymentsListState.PAYMENTS_LIST_NOT_EMPTY)
                view.showPaymentTypes(paymentsList, findSelectedPaymentIndex())
            }

            val taximeterType = preparingOrderInteractor.calculation.getTaximeterType()
            // The add-card button follows the validator's CARD rule for this address and taximeter
            // flag.
            view.setAddPaymentButtonVisible(
                paymentsValidator.isPaymentTypeAllowed(
                    PaymentType.CARD,
                    preparingOrderInteractor.getSelectedAddressIndex(),
                    taximeterType != TaximeterType.NONE
                )
            )

            val hasSberCard = paymentsList.any {
                (it.paymentInfo as? BankCardPayment)?.card?.isSberCard == true
            }
            // SberPay is offered only when no Sber card is already loaded and the validator allows
            // it. The city's SberSpasibo setting is passed to the view alongside.
            val sberPayAllowed = !hasSberCard &&
                    paymentsValidator.isPaymentTypeAllowed(
                        PaymentType.SBER_PAY,
                        preparingOrderInteractor.getSelectedAddressIndex(),
                        taximeterType != TaximeterType.NONE
                    )
            val sberEnabled = citySettingsInteractor.getSettings()?.isSberSpasiboEnabled == true
            view.setPaymentTypesState(sberPayAllowed, sberEnabled)

            val hasWbCard = paymentsList.any {
                (it.paymentInfo as? BankCardPayment)?.card?.isWbCard == true
            }
            // The WB wallet button follows the same rule: no WB card in the list, and WB_PAY
            // allowed.
            val wbPayAllowed = !hasWbCard && paymentsValidator.isPaymentTypeAllowed(
                PaymentType.WB_PAY,
                preparingOrderInteractor.getSelectedAddressIndex(),
                taximeterType != TaximeterType.NONE
            )
            view.setWbWalletButtonVisible(wbPayAllowed)
        }

        updateBonusPartialPayment()
        updateSberSpasiboPartialPayment()
    }

    /**
     * Each call asks the holder again against the current draft. Callers that need one consistent
     * list keep the result, as onPaymentSelected and refreshPaymentsList do.
     */
    private fun getPaymentsList(): List<PaymentInfoViewModel> {
        return orderPaymentsMapper.getItems(preparingOrderInteractor.preparingOrder)
    }

    /**
     * Prefers the draft's own payment. If it is not in the list (-1), the index of the preferred
     * item is used instead.
     */
    private fun findSelectedPaymentIndex(): Int {
        val index = PaymentUtils.indexOfSelectedPayment(
            preparingOrderInteractor.preparingOrder.payment,
            getPaymentsList()
        )
        return if (index != -1) index
        else PaymentUtils.indexOfPreferredPayment(getPaymentsList())
    }

    /** data class для текущего расчёта */
    private data class CurrentCalculationData(
        val order: OrderDraft,
        val isCalculationLoading: Boolean,
        val calculationData: PriceResult?
    )
}
