/*
 * Builds the list of payment types a user may add on this screen and handles the user's choice.
 * init asks PaymentValidator which of card, business card and SberPay the current region allows,
 * and hides SberPay when a saved card is already a Sber card. It then hands the list to the view.
 * A selection closes the screen and opens the matching add flow. The view is nullable, so calls
 * made while it is detached do nothing.
 */
package app.payment.methods

import app.di2.AnalyticsScreen
import app.di2.PaymentAnalytics
import app.payment.interactor.BankCardsInteractor
import app.injection.fields.PaymentMethodsView
import app.loyalty.rewards.PaymentValidator
import app.order.preparing.PreparingOrderInteractor
import app.resids.BasePresenter
import app.configuration.CitySettingsInteractor
import logging.Logger2
import regions.RegionsInteractor
import tgf.core.constants.PaymentType

class PaymentMethodsPresenterImpl(
    private val paymentValidator: PaymentValidator,
    private val paymentAnalytics: PaymentAnalytics,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val bankCardsInteractor: BankCardsInteractor,
    private val preparingOrderInteractor: PreparingOrderInteractor
) : BasePresenter<PaymentMethodsView>(), PaymentMethodsPresenter {

    private var skipDataReload = false

    /**
     * Each handled branch closes this screen before it opens the next one; any other PaymentType
     * only writes a log line and leaves the view open.
     */
    override fun onPaymentTypeSelected(paymentType: PaymentType) {
        when (paymentType) {
            PaymentType.CARD -> {
                paymentAnalytics.trackPaymentType(PaymentType.CARD, AnalyticsScreen.PAYMENT_METHODS_SCREEN)
                view?.close()
                view?.openAddCard()
            }
            PaymentType.BUSINESS_CARD -> {
                view?.close()
                view?.openAddBusinessCard()
            }
            PaymentType.SBER_PAY -> {
                paymentAnalytics.trackPaymentType(PaymentType.SBER_PAY, AnalyticsScreen.PAYMENT_METHODS_SCREEN)
                view?.close()
                // When the city has isSberSpasiboEnabled set, the user sees a description instead
                // of the SberPay add flow; a null cityInfo counts as false.
                if (citySettingsInteractor.cityInfo?.isSberSpasiboEnabled == true) {
                    view?.showSberCardDescription()
                } else {
                    view?.openAddSberPay()
                }
            }
            else -> {
                Logger2.log("add_payment_on_payment_click_unprocessed_case")
            }
        }
    }

    override fun init() {
        val paymentTypes = ArrayList<PaymentType>()
        if (paymentValidator.isPaymentTypeAllowed(PaymentType.CARD, RegionsInteractor.currentRegionId(), false)) {
            paymentTypes.add(PaymentType.CARD)
        }
        if (paymentValidator.isPaymentTypeAllowed(PaymentType.BUSINESS_CARD, RegionsInteractor.currentRegionId(), false)) {
            paymentTypes.add(PaymentType.BUSINESS_CARD)
        }
        // True only when SberPay is allowed and none of the bank cards for the current tariff has
        // isSberCard; for example, one saved Sber card hides SberPay even in a region that allows
        // it.
        val havePaymentSer = if (paymentValidator.isPaymentTypeAllowed(PaymentType.SBER_PAY, RegionsInteractor.currentRegionId(), false)) {
            bankCardsInteractor.getBankCards(preparingOrderInteractor.tariffId).none { it.isSberCard }
        } else {
            false
        }
        if (havePaymentSer) {
            paymentTypes.add(PaymentType.SBER_PAY)
        }
        // The list keeps the order of the checks above (card, business card, SberPay), and it is
        // sent even when it is empty.
        view?.setData(paymentTypes)
    }

    override fun onStart() {

    }

    override fun detachView(view: PaymentMethodsView) {
        skipDataReload = false
        super.detachView(view)
    }

    private companion object
}
