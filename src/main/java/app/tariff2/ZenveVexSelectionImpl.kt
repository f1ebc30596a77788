/*
 * Keeps two lists of tariff option ids, the options in effect and the chosen ones, plus two
 * id-to-count maps, and reports whether the choice differs from the current state. The add methods
 * append to the lists, and clear() empties all of them.
 */
package app.tariff2

import collections.CollectionExt

class TariffOptionsSelectionImpl : TariffOptionsSelection {
    private val initialOptions: ArrayList<Int>
    private var selectedOptions: ArrayList<Int>
    private var isDirty = false
    private val initialCounts: MutableMap<Int, Int>
    private val selectedCounts: MutableMap<Int, Int>

    /**
     * True only when the maps differ and neither is an empty map paired with an all-zero one.
     * Example: {} against {5=0} counts as no change.
     */
    private val hasPendingChanges: Boolean
        get() = initialCounts != selectedCounts &&
                (initialCounts.isNotEmpty() || !isAllZero(selectedCounts)) &&
                (selectedCounts.isNotEmpty() || !isAllZero(initialCounts))

    /**
     * Returns true for an empty map.
     */
    private fun isAllZero(map: MutableMap<Int, Int>): Boolean {
        for (v in map.values) {
            if (v != 0) {
                return false
            }
        }
        return true
    }

    init {
        this.initialOptions = ArrayList()
        this.selectedOptions = ArrayList()
        this.initialCounts = LinkedHashMap()
        this.selectedCounts = LinkedHashMap()
    }

    override fun addPendingOptions(selectedTariffOptionsIds: Collection<Int>) {
        CollectionExt.addItems(selectedOptions, selectedTariffOptionsIds)
    }

    /**
     * The list comparison depends on order and duplicates, so [1,2] against [2,1] reports a
     * change.
     */
    override fun hasChanges(): Boolean {
        return initialOptions != selectedOptions || hasPendingChanges
    }

    override fun addCurrentOptions(selectedTariffOptionsIds: Collection<Int>) {
        CollectionExt.addItems(initialOptions, selectedTariffOptionsIds)
    }

    override fun clear() {
        initialOptions.clear()
        selectedOptions.clear()
        isDirty = false
        initialCounts.clear()
        selectedCounts.clear()
    }
}
