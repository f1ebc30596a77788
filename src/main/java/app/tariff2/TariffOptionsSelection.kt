/*
 * Collects selected tariff option ids as pending or current, reports changes, and clears.
 */
package app.tariff2

interface TariffOptionsSelection {
    fun addPendingOptions(selectedTariffOptionsIds: Collection<Int>)

    fun hasChanges(): Boolean

    fun addCurrentOptions(selectedTariffOptionsIds: Collection<Int>)

    fun clear()
}
