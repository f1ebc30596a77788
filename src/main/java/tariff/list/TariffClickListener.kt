/*
 * Declares the callback the tariff list uses to report a tapped row's position.
 */
package tariff.list

interface TariffClickListener {

    fun onTariffSelected(position: Int)
}
