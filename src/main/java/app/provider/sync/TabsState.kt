/*
 * Immutable snapshot of the tariff tabs, from which the selected tab, its selected position and
 * the tariff at that position are derived on each read by chaining selectedTabIndex, selectedTab
 * and selectedTariffIndex. Equality and hashing use only tabItems.
 */
package app.provider.sync

import app.tariffs.ui.TariffViewModel
import tariffs.TariffCategoryState

class TabsState(
    val tabItems: List<TariffCategoryState>
) {
    fun withTabItems(tabItems: List<TariffCategoryState>): TabsState {
        return TabsState(tabItems)
    }

    val selectedTab: TariffCategoryState?
        get() {
            val tabIndex: Int = (selectedTabIndex ?: return null)
            return tabItems.getOrNull(tabIndex)
        }

    val selectedTariffIndex: Int?
        get() {
            return selectedTab?.selectedTariffItemPosition
        }

    val selectedTabIndex: Int?
        get() {
            // Several tabs may carry isSelected, and the first one wins; -1 from indexOfFirst
            // becomes null so callers see no selection.
            val index = tabItems.indexOfFirst { it.isSelected }
            return index.takeIf { it >= 0 }
        }

    val selectedTariff: TariffViewModel?
        get() {
            // Null if no tab is selected or it has no position; an index past that tab's tariff
            // list also yields null through getOrNull.
            val index: Int = selectedTariffIndex ?: return null
            return selectedTab?.tariffs?.getOrNull(index)
        }

    val hasMultipleTabs: Boolean get() {
        return tabItems.count() > 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabsState) return false
        if (tabItems != other.tabItems) return false
        return true
    }

    override fun hashCode(): Int {
        return tabItems.hashCode()
    }

    override fun toString(): String {
        return "tabItems: ${tabItems.joinToString()}"
    }
}
