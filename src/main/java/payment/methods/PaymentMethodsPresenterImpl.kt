/*
 * Lets the user pick a new payment method to add. init fills the view with the allowed payment
 * types, and selectPaymentType routes a tap to the matching add-card screen. Which types are
 * allowed comes from PaymentValidator for the current RegionsInteractor.cityId. Cached bank cards
 * for the selected order address hide Sber Pay or WB Pay once such a card exists. The view is
 * reached through the nullable presenterView, so calls made while no view is attached do nothing.
 */
package payment.methods

import app.configuration.CitySettingsInteractor
import app.core.mvp.BasePresenter
import logging.Logger
import app.order.preparing.PreparingOrderPresenter
import app.payment.interactor.BankCardsInteractor
import app.loyalty.rewards.PaymentValidator
import payment.analytics.AddCardAnalytics
import payment.analytics.AddCardSource
import payment.list.PaymentMethodsView
import regions.RegionsInteractor
import tgf.core.constants.PaymentType

internal class PaymentMethodsPresenterImpl(
    private val paymentValidator: PaymentValidator,
    private val paymentAnalytics: AddCardAnalytics,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val bankCardsInteractor: BankCardsInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter
) : BasePresenter<PaymentMethodsView>(), PaymentMethodsPresenter {

    private companion object

    private var initialized = false

    /**
     * Nothing happens on start, so the list appears only after init is called.
     */
    override fun onStart() = Unit

    override fun detachView(view: PaymentMethodsView) {
        initialized = false
        super.detachView(view)
    }

    /**
     * For every handled branch, the screen is closed before the next screen is opened. Card, Sber
     * Pay and WB Pay selections are reported to analytics with the payment-methods screen as their
     * source, but business cards are not. Any other type only writes a log entry and changes no
     * screen.
     */
    override fun selectPaymentType(paymentType: PaymentType) {
        when (paymentType) {
            PaymentType.CARD -> {
                paymentAnalytics.onAddCardSourceSelected(PaymentType.CARD, AddCardSource.PAYMENT_METHODS_SCREEN)
                presenterView?.close()
                presenterView?.openAddCard()
            }
            PaymentType.BUSINESS_CARD -> {
                presenterView?.close()
                presenterView?.openAddBusiness()
            }
            PaymentType.SBER_PAY -> {
                paymentAnalytics.onAddCardSourceSelected(PaymentType.SBER_PAY, AddCardSource.PAYMENT_METHODS_SCREEN)
                presenterView?.close()
                // When settings are null, the add Sber card screen opens directly and no description
                // is shown.
                val settings = citySettingsInteractor.getSettings()
                // A Sber card is linked straight away only when the Sber Spasibo flag is off. When
                // it is on, the description step comes first.
                if (settings != null && settings.isSberSpasiboEnabled) {
                    presenterView?.showAddSberCardDescription()
                } else {
                    presenterView?.openAddSberCard()
                }
            }
            PaymentType.WB_PAY -> {
                paymentAnalytics.onAddCardSourceSelected(PaymentType.WB_PAY, AddCardSource.PAYMENT_METHODS_SCREEN)
                presenterView?.close()
                presenterView?.openAddBankCard()
            }
            else -> {
                Logger.log("add_payment_on_payment_click_unprocessed_case")
            }
        }
    }

    /**
     * Types are added in a fixed order: card, business card, Sber Pay, WB Pay. Each check uses the
     * same city id and the same false flag. The list may be empty, and setData receives it either
     * way.
     */
    override fun init() {
        val paymentTypes = ArrayList<PaymentType>()
        if (paymentValidator.isPaymentTypeAllowed(PaymentType.CARD, RegionsInteractor.cityId, false)) {
            paymentTypes.add(PaymentType.CARD)
        }
        if (paymentValidator.isPaymentTypeAllowed(PaymentType.BUSINESS_CARD, RegionsInteractor.cityId, false)) {
            paymentTypes.add(PaymentType.BUSINESS_CARD)
        }
        // Sber Pay and WB Pay are offered only while no such card is linked yet
        if (paymentValidator.isPaymentTypeAllowed(PaymentType.SBER_PAY, RegionsInteractor.cityId, false)) {
            // The cards are read from the cache for the address index chosen in the order being
            // prepared, not fetched again. For example, if the cache holds one Sber card and no WB
            // card, Sber Pay is left out and WB Pay is offered.
            val cards = bankCardsInteractor.getCachedCards(preparingOrderInteractor.getSelectedAddressIndex())
            if (cards.none { it.isSberCard }) {
                paymentTypes.add(PaymentType.SBER_PAY)
            }
        }
        if (paymentValidator.isPaymentTypeAllowed(PaymentType.WB_PAY, RegionsInteractor.cityId, false)) {
            // The cache is read a second time for WB Pay, with the same address index as above.
            val cards = bankCardsInteractor.getCachedCards(preparingOrderInteractor.getSelectedAddressIndex())
            if (cards.none { it.isWbCard }) {
                paymentTypes.add(PaymentType.WB_PAY)
            }
        }

        presenterView?.setData(paymentTypes)
    }
}
