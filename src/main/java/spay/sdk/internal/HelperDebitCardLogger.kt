package spay.sdk.internal

object HelperDebitCardLogger : () -> Unit {

    override fun invoke() {
        // Only writes a log entry under this tag; no state is changed.
        mj0.a_2.a.q("HELPER SCENARIO STATE")
            .a("Карты отсутствуют и включена помогашка [SPayHelpers.DEBIT_CARD]")
    }
}
