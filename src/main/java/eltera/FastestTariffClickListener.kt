/*
 * Receives a tariff id together with its new checked state.
 */
package eltera

interface FastestTariffClickListener {
    fun onTariffChecked(tariffId: Int, isChecked: Boolean)
}
