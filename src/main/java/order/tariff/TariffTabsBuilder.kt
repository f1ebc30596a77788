/*
 * Builds and updates the tariff category tabs shown while an order is prepared. buildTabItems
 * creates one tab per visible category with its tariffs ordered by TariffComparator, may append
 * reference entries for the other categories to the taxi tab, and marks the tab and position that
 * match the order's current tariff. The other methods take an existing TabState and return a new
 * one wrapped in ChangeableValue, refreshing prices, moving the selection to a tariff or switching
 * tabs. serviceStatus is the only mutable state; it must be set through setServiceStatus before
 * buildTabItems to take effect.
 */
package order.tariff

import android.util.Log
import app.configuration.CitySettingsInteractor
import app.core.resources.ResourceProvider
import app.helpers.categoryName
import app.order.preparing.PreparingOrderPresenter
import app.pricing.PricingState
import app.tariffs.order.TariffComparator
import tariffs2.TariffsInteractor
import app.tariffs.ui.TariffViewModel as TariffItem
import observable.ChangeableValue
import app.availability.Availability
import app.tariffs.presentation.TariffViewModelMapper
import tariffs.TariffCategoryTabItem
import tgf.core.constants.TariffCategory
import tgf.core.order.domain.entity.preparing.BaseOrderTariff
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity

internal class TariffTabsBuilder(
    private val tariffViewModelFactory: TariffViewModelMapper,
    private val tariffsInteractor: TariffsInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val resourceUtils: ResourceProvider
) {
    /**
     * Starts as AVAILABLE; only setServiceStatus changes it and only buildTabItems reads it.
     */
    private var serviceStatus: Availability = Availability.AVAILABLE

    fun buildTabItems(): List<TariffCategoryTabItem> {
        val visibleCategories = tariffsInteractor.getVisibleCategories().toList()
        val selectedTariff = preparingOrderInteractor.preparingOrder.tariff

        // When unavailable, tabs keep their categories but have no tariffs and no selection.
        if (serviceStatus == Availability.UNAVAILABLE) {
            return visibleCategories.map { category ->
                TariffCategoryTabItem(category = category, isSelected = false, tariffs = emptyList(), selectedTariffItemPosition = null)
            }
        }

        val fullCategoriesWithTariffsList = visibleCategories.map { category ->
            TariffCategoryTabItem(
                category = category,
                isSelected = false,
                tariffs = tariffViewModelFactory.toViewModels(
                    tariffsInteractor.getCategoryTariffs(category, true, TariffComparator(tariffsInteractor))
                ),
                selectedTariffItemPosition = null
            )
        }

        // Unless the city settings flag is set, the taxi tab also gets references to the tariffs of the other categories
        val categoriesWithTariffsList = if (citySettingsInteractor.getSettings()?.hideFakeLinkFromTaxiPage == true) fullCategoriesWithTariffsList
        else fullCategoriesWithTariffsList.map { tabWithTariffs ->
            if (tabWithTariffs.category == TariffCategory.TAXI) {
                // For each non-taxi category, the first tariff here with that category becomes a
                // reference entry named after the category; categories with no such tariff are
                // skipped.
                val childTariffRefs = tariffsInteractor.getTariffs(true)
                val taxiTariffsAll = tabWithTariffs.tariffs.toMutableList()
                fullCategoriesWithTariffsList.forEach { childCategoryTabWithTariffs ->
                    if (childCategoryTabWithTariffs.category != TariffCategory.TAXI) {
                        val childTariffRef = childTariffRefs.firstOrNull { it.category == childCategoryTabWithTariffs.category }
                        if (childTariffRef != null) {
                            val childCategoryName = resourceUtils.getString(childCategoryTabWithTariffs.category.categoryName())
                            // An existing reference is wrapped with the category name; any other
                            // tariff is rebuilt from its description, service, category and image,
                            // with the source tariff passed as the last argument.
                            val class4Tariff = if (childTariffRef is ReferenceTariffEntity)
                                ReferenceTariffEntity(childCategoryName, childTariffRef, true)
                            else ReferenceTariffEntity(childCategoryName, childTariffRef.description, childTariffRef.shortDescription, childTariffRef.service, childTariffRef.category, "", "", "", true, null, childTariffRef.imgId, childTariffRef)
                            taxiTariffsAll.add(tariffViewModelFactory.toViewModel(class4Tariff))
                        }
                    }
                }
                val tariffsOrder = tariffsInteractor.getTariffsOrder()
                // Sorting uses TabItemComparator against the configured tariff order.
                if (taxiTariffsAll.size > 1) {
                    taxiTariffsAll.sortWith(TabItemComparator(tariffsOrder))
                }
                tabWithTariffs.copy(tariffs = taxiTariffsAll)
            } else tabWithTariffs
        }

        // A tab is selected if it is the only visible category, matches the order tariff's
        // category, or holds a tariff with its id, so several tabs can be selected;
        // TabState.selectedTab then picks the first. A position is set only on the matching
        // category's tab, and -1 becomes null.
        val tabItems = categoriesWithTariffsList.map { tabWithTariffs ->
            tabWithTariffs.copy(
                isSelected = visibleCategories.size == 1 || tabWithTariffs.category == selectedTariff.category ||
                    tabWithTariffs.tariffs.any { it.tariff.id == selectedTariff.id },
                selectedTariffItemPosition = if (tabWithTariffs.category == selectedTariff.category) {
                    tabWithTariffs.tariffs.indexOfFirst { it.tariff.id == selectedTariff.id }.takeIf { it != -1 }
                } else null
            )
        }

        // DEBUG is a compile-time false, so this logging is skipped.
        if (DEBUG) {
            Log.d(TAG, "makeTabItems")
            tabItems.forEach { Log.d(TAG, it.toString()) }
        }

        return tabItems
    }

    /**
     * Recomputes each tab's position from the current order tariff and reapplies price details to
     * every tariff, passing debugCalculationState through; isSelected flags stay as they are, and
     * the result is always marked changed.
     */
    fun buildState(state: TabState, debugCalculationState: PricingState? = null): ChangeableValue<TabState> {
        val selectedTariff = preparingOrderInteractor.preparingOrder.tariff
        return state
            .tabItems
            .map { tabWithTariffs ->
                tabWithTariffs.copy(
                    selectedTariffItemPosition = if (tabWithTariffs.category == selectedTariff.category) {
                        tabWithTariffs.tariffs.indexOfFirst { it.tariff.id == selectedTariff.id }.takeIf { it != -1 }
                    } else null,
                    tariffs = tabWithTariffs.tariffs.map {
                        tariffViewModelFactory.applyPriceDetails(it, debugCalculationState)
                    }
                )
            }
            .let { newTabs -> state.withTabItems(newTabs) }
            .let { ChangeableValue(it, true) }
    }

    /**
     * Selects each tab that holds a tariff whose view model id matches (buildState compares
     * tariff.id instead) and clears the others; if no tab matches, no tab is selected.
     */
    fun updateSelectedTariff(state: TabState, tariff: BaseOrderTariff): ChangeableValue<TabState> {
        return state.tabItems.map { tabWithTariffs ->
            val selectedPosition = tabWithTariffs.tariffs.indexOfFirst { it.id == tariff.id }.takeIf { it >= 0 }
            tabWithTariffs.copy(
                isSelected = selectedPosition != null,
                selectedTariffItemPosition = selectedPosition
            )
        }
            .let { newTabs -> state.withTabItems(newTabs) }
            .let { ChangeableValue(it, true) }
    }

    fun setServiceStatus(newServiceStatus: Availability) {
        serviceStatus = newServiceStatus
    }

    fun selectTab(
        state: TabState,
        tab: TariffCategory,
        clearTariffSelection: Boolean
    ): ChangeableValue<TabState> {
        // Reselecting the current tab returns the same state with isChanged = false.
        if (state.selectedTab?.category == tab) return ChangeableValue(state, isChanged = false)

        // Only the chosen category becomes selected; with clearTariffSelection every position is
        // null, otherwise each tab keeps its own.
        return state.tabItems
            .map { categoryTabItem ->
                categoryTabItem.copy(
                    isSelected = categoryTabItem.category == tab,
                    selectedTariffItemPosition = if (clearTariffSelection) null else categoryTabItem.selectedTariffItemPosition
                )
            }
            .let { newTabs -> state.withTabItems(newTabs) }
            .let { ChangeableValue(it, true) }
    }

    /**
     * Special tariffs rank at -1, listed ids rank by their position, and the rest rank at
     * list.size plus orderBy. Example: with 3 listed ids, an unlisted tariff with orderBy 2 gets
     * 5, after the listed ones at 0 to 2; two special tariffs compare equal.
     */
    private class TabItemComparator(private val list: List<*>) : Comparator<TariffItem> {
        override fun compare(first: TariffItem, second: TariffItem): Int {
            val firstIndex = if (first.tariff.isSpecial) -1 else list.indexOf(first.id).takeIf { it != -1 } ?: list.size + first.tariff.orderBy
            val secondIndex = if (second.tariff.isSpecial) -1 else list.indexOf(second.id).takeIf { it != -1 } ?: list.size + second.tariff.orderBy
            return firstIndex compareTo secondIndex
        }
    }

    /**
     * TAG is used only by the debug logging in buildTabItems.
     */
    private companion object {
        const val DEBUG = false
        const val TAG = "OrdTariffScrHolder"
    }
}
