/*
 * Callback that receives the adapter position of a tapped tariff row.
 */
package tariff.adapter

interface TariffClickListener {
    fun onTariffClick(position: Int)
}
