/*
 * Callback for a tariff row's check state being toggled.
 */
package app.tariff3

interface FastestTariffClickListener {
    fun onTariffChecked(tariffId: Int, isChecked: Boolean)
}
