package app.tariff2

/**
 * Tracks the option ids an order started with against the ones now selected.
 */
interface ZenveVexSelection {
    fun addPendingOptions(selectedZenveVexIds: Collection<Int>)

    fun hasChanges(): Boolean

    fun addCurrentOptions(selectedZenveVexIds: Collection<Int>)

    fun clear()
}
