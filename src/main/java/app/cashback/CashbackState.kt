package app.cashback

/**
 * Exactly one of these applies at a time; only Details carries values.
 */
sealed class CashbackState {
    data class Details(
        val cashbackValue: String,
        val description: String,
        val isSpendingAvailable: Boolean,
        val isSwitcherEnabled: Boolean
    ) : CashbackState()

    object Ineligible : CashbackState()

    object Unavailable : CashbackState()
}
