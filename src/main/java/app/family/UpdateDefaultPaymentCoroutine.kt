/*
 * Makes a payment the default: logs it, saves it through PaymentsInteractor and the preferences,
 * then refreshes each payment's default flag.
 */
package app.family

internal class UpdateDefaultPaymentCoroutine(
    private val info: tgf.core.payment.domain.entity.PaymentInfo,
    private val _this: PaymentsInteractor
) {

    suspend fun run() {
        // Nothing happens when the payment is already current.
        if (PaymentsInteractor.currentPayment == info) return
        _this.getLogger().debug("PaymentsInteractor", "updateDefaultPayment $info")
        _this.saveDefaultPayment(info)
        _this.prefs.savePaymentInfo(info)
        for (payment in PaymentsInteractor.payments) {
            // This runs after both saves, so flags follow currentPayment as those calls leave it:
            // true for equal entries, false for all the others.
            payment.setDefaultPayment(payment == PaymentsInteractor.currentPayment)
        }
    }
}
