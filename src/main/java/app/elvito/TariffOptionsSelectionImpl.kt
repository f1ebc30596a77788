/*
 * Keeps a saved list of tariff option ids next to a current one and reports whether the user has
 * changed anything. setSavedOptions loads the same ids into both lists and clear empties all
 * state. hasChanges is true when the two lists differ in content or order (ArrayList equality), or
 * when the two id-to-count maps differ in a way that matters.
 */
package app.elvito

import app.util.collections.replaceAll

class TariffOptionsSelectionImpl : TariffOptionsSelection {

    private val initialOptions = ArrayList<Int>()
    private var currentOptions = ArrayList<Int>()
    private var dirty = false


    private val initialCounts = linkedMapOf<Int, Int>()
    private val currentCounts = linkedMapOf<Int, Int>()

    /**
     * Maps that differ count as a change unless one is empty and the other holds only zeros:
     * initial {} and current {5 to 0} give no change, while {} and {5 to 1} do.
     */
    private fun hasPendingCountChanges() =
        initialCounts != currentCounts &&
                (initialCounts.isNotEmpty() ||
                        !currentCounts.allValuesZero()) &&
                (currentCounts.isNotEmpty() ||
                        !initialCounts.allValuesZero())

    private fun Map<Int, Int>.allValuesZero() = all { (_, value) -> value == 0 }

    override fun setSavedOptions(selectedTariffOptionsIds: Collection<Int>) {
        initialOptions.replaceAll(selectedTariffOptionsIds)
        currentOptions.replaceAll(selectedTariffOptionsIds)
    }

    override fun hasChanges(): Boolean {
        return initialOptions != currentOptions || hasPendingCountChanges()
    }

    override fun setSelectedOptions(selectedTariffOptionsIds: Collection<Int>) {
        initialOptions.replaceAll(selectedTariffOptionsIds)
}

    override fun clear() {
        initialOptions.clear()
        currentOptions.clear()
        dirty = false
        initialCounts.clear()
        currentCounts.clear()
    }
}
