package app.tariffs.ui

/**
 * The bonus badge of a tariff row: cashback or Sber Spasibo, as an amount or a percent, or none.
 */
sealed class BonusesType {
    data class Cashback(val value: Int) : BonusesType()
    data class CashbackPercent(val value: Int) : BonusesType()
    data class SberSpasibo(val value: Int) : BonusesType()
    data class SberSpasiboPercent(val value: Int) : BonusesType()
    object None : BonusesType()
}
