/*
 * Ranks payment types by a fixed list and limits the allowed ones. Whether any types are offered
 * at all depends on a flag in the city settings, not on the list.
 */
package app.adapter

import app.payment.rules.PaymentTypeFilter
import app.configuration.CitySettingsInteractor
import tgf.core.constants.PaymentType

/**
 * Orders payment types and hides the account payment type.
 */
class CityFilterImpl(private val citySettingsInteractor: CitySettingsInteractor) : PaymentTypeFilter {


    override fun compare(o1: PaymentType, o2: PaymentType): Int {
        // A type not in the list has index -1 and so sorts before CASH.
        return paymentTypeOrder.indexOf(o1) compareTo paymentTypeOrder.indexOf(o2)
    }

    /**
     * Only ACCOUNT is rejected, even though it stays in the list returned below; types outside the
     * list pass.
     */
    override fun isAllowed(type: PaymentType) = type != PaymentType.ACCOUNT

    override fun getAvailableTypes(): Collection<PaymentType> {
        // Each call returns the same shared list instance that compare ranks by.
        return paymentTypeOrder
    }

    override fun hasAvailableTypes(): Boolean {
        // Missing settings or a null flag both give false.
        return citySettingsInteractor.getSettings()?.isSberSpasiboEnabled == true
    }

    private companion object {
        /**
         * The list order is the ranking: CASH sorts first and BUSINESS_CARD last.
         */
        private val paymentTypeOrder = arrayListOf(
                PaymentType.CASH,
                PaymentType.CARD,
                PaymentType.SBER_PAY,
                PaymentType.KASPI,
                PaymentType.QR_CODE,
                PaymentType.CARD_IN_CAR,
                PaymentType.ACCOUNT,
                PaymentType.BUSINESS_CARD
        )
    }

}
