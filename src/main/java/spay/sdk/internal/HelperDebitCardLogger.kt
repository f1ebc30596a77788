/*
 * Debug-logs that no cards exist and the debit-card helper is on.
 */
package spay.sdk.internal
import timber.log.Timber

object HelperDebitCardLogger : () -> Unit {

    override fun invoke() {
        Timber.tag("HELPER SCENARIO STATE")
            .d("Карты отсутствуют и включена помогашка [SPayHelpers.DEBIT_CARD]")
    }
}
