package eltera

/**
 * Given to every row's view holder; reports a tariff id with its new checked state.
 */
interface ElteRaClickListener {
    fun onTariffChecked(tariffId: Int, isChecked: Boolean)
}
