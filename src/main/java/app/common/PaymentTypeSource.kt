/*
 * Supplies payment options from one fixed list, which gives both the types exposed by
 * availableTypes and the order they sort in. Every type except ACCOUNT passes isAvailable, and the
 * feature switch follows the Sber Spasibo flag in the city settings.
 */
package app.common

import app.configuration.CitySettingsInteractor
import app.payment.util.PaymentOptions
import tgf.core.constants.PaymentType

class PaymentTypeSource(
    private val citySettingsInteractor: CitySettingsInteractor
) : PaymentOptions {

    /**
     * Ranks each type by its position in paymentTypes, so CASH before CARD gives a negative
     * result; a type missing from the list gets index -1 and sorts before CASH.
     */
    override fun compareTypes(p1: PaymentType, p2: PaymentType): Int {
        return paymentTypes.indexOf(p1).compareTo(paymentTypes.indexOf(p2))
    }

    override fun isAvailable(paymentType: PaymentType): Boolean = paymentType != PaymentType.ACCOUNT

    override val availableTypes: Collection<PaymentType> get() = paymentTypes

    /**
     * False when the settings are not loaded or the flag is unset.
     */
    override val isEnabled: Boolean get() = citySettingsInteractor.getSettings()?.isSberSpasiboEnabled == true

    companion object {
        private val paymentTypes = arrayListOf(
            PaymentType.CASH,
            PaymentType.CARD,
            PaymentType.SBER_PAY,
            PaymentType.WB_PAY,
            PaymentType.KASPI,
            PaymentType.QR_CODE,
            PaymentType.CARD_IN_CAR,
            PaymentType.ACCOUNT,
            PaymentType.BUSINESS_CARD
        )
    }
}
