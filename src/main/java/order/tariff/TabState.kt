/*
 * Immutable holder for tariff category tabs. The selected tab is the first one with isSelected
 * set, and the selected tariff comes from that tab's selectedTariffItemPosition. Each lookup
 * yields null when nothing matches or the index is out of range. Equality and hashing use only
 * tabItems.
 */
package order.tariff

import tariffs.TariffCategoryTabItem

class TabState(
    val tabItems: List<TariffCategoryTabItem>
) {
    val selectedTab get() = selectedIndex?.let { tabItems.getOrNull(it) }

    val selectedIndex get() = tabItems.indexOfFirst { it.isSelected }.takeIf { it >= 0 }

    val selectedTariffIndex get() = selectedTab?.selectedTariffItemPosition

    val selectedTariff get() = selectedTariffIndex?.let { selectedTab?.tariffs?.getOrNull(it) }

    val hasMultipleTabs get() = tabItems.size > 1

    fun withTabItems(tabItems: List<TariffCategoryTabItem>) = TabState(tabItems)

    override fun equals(other: Any?) = other is TabState &&
        tabItems == other.tabItems

    override fun hashCode(): Int {
        return tabItems.hashCode()
    }

    override fun toString(): String {
        return "tabItems: ${tabItems.joinToString()}"
    }
}
