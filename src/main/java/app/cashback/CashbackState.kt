package app.cashback

/**
 * Exactly one of these applies at a time; only Data carries values.
 */
sealed class CashbackState {
    data class Data(
        val cashbackValue: String,
        val description: String,
        val isSpendingAvailable: Boolean,
        val isSwitcherEnabled: Boolean
    ) : CashbackState()

    object Ineligible : CashbackState()

    object Unavailable : CashbackState()
}
