/*
 * Builds and updates the tariff category tabs held in TabsState. makeTabItems assembles tabs from
 * the interactors' categories and tariffs, may add link entries to the taxi tab and sort that tab,
 * then marks selection from the preparing order. The other public methods take a TabsState and
 * return a new one wrapped in ChangedValue. The only mutable state is serviceStatus, which must be
 * set through setServiceStatus before makeTabItems for it to take effect.
 */
package app.provider.sync

import android.util.Log
import app.calculation2.CalculationState
import app.core3.ResourceProvider
import app.order.helpers.TariffCategoryLabels
import app.order.preparing.PreparingOrderInteractor
import app.rating.changed.ChangedValue
import tariffs2.TariffsInteractor
import app.tariffs.presentation.TariffViewModelMapper
import app.tariffs.ui.TariffViewModel
import app.configuration.CitySettingsInteractor
import rating.availability.Availability
import sorting.TariffComparator
import tariffs.TariffCategoryState
import tgf.core.constants.TariffCategory
import tgf.core.order.domain.entity.preparing.BaseOrderTariff
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity

class TariffTabsReducer constructor(
    private val tariffViewModelFactory: TariffViewModelMapper,
    private val tariffsInteractor: TariffsInteractor,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val resourceUtils: ResourceProvider
) {
    companion object {
        private val DEBUG = false
    }

    /**
     * Defaults to AVAILABLE and is read only by makeTabItems, where UNAVAILABLE yields tabs with
     * no tariffs.
     */
    private var serviceStatus: Availability = Availability.AVAILABLE

    fun makeTabItems(): List<TariffCategoryState> {
        val tabCategories = tariffsInteractor.getCategories().toList()
        val preparingOrder = preparingOrderInteractor.getOrder()
        val orderTariff = preparingOrder.x()
        // The return inside this branch exits makeTabItems itself, so when unavailable the caller
        // gets empty, unselected tabs and the link, sorting and selection steps below are skipped.
        val initialState = if (serviceStatus == Availability.UNAVAILABLE) {
            return tabCategories.map { category ->
                TariffCategoryState(
                    category = category,
                    isSelected = false,
                    tariffs = emptyList(),
                    selectedTariffItemPosition = null
                )
            }
        } else  {
            tabCategories.map { category ->
                val availableTariffs = tariffsInteractor.getTariffsByCategory(
                    mCategory = category,
                    withEliteLabel = true,
                    comparator = TariffComparator(tariffsInteractor)
                )
                val viewModels = tariffViewModelFactory.toViewModels(
                    availableTariffs
                )
                TariffCategoryState(
                    category = category,
                    isSelected = false,
                    tariffs = viewModels,
                    selectedTariffItemPosition = null
                )
            }
        }

        val linksCategories = citySettingsInteractor.getCurrentSettings()

        // Links are added unless current city settings exist and set
        // isHideFakeTariffLinksFromTaxiPage; null settings count as not hiding.
        val tabItems: List<TariffCategoryState> = if (
            linksCategories?.isHideFakeTariffLinksFromTaxiPage == true
        ) {
            initialState
        } else {
            initialState.map { state ->
                if (state.category == TariffCategory.TAXI) {
                    val allTariffs = tariffsInteractor.getTariffs(true)

                    // Every other tab gets a link entry on the taxi tab
                    val linkTariffs = initialState.mapNotNull { linkState ->
                        if (linkState.category == TariffCategory.TAXI) {
                            return@mapNotNull null
                        }

                        // The first tariff of the linked tab's category in the full list stands
                        // for that tab; a category with no tariff there gets no link.
                        val referenceTariff = allTariffs
                            .firstOrNull { it.category == linkState.category }
                            ?: return@mapNotNull null

                        val tariffName = resourceUtils.getString2(
                            TariffCategoryLabels.getCategoryName(linkState.category)
                        )

                        // A tariff that is already a ReferenceTariffEntity goes through the
                        // shorter constructor; any other kind has its fields copied into a new
                        // one, named with the tab's label.
                        if (referenceTariff is ReferenceTariffEntity) {
                             return@mapNotNull ReferenceTariffEntity(
                                 tariffName,
                                 referenceTariff,
                                 true
                             )
                        } else {
                             return@mapNotNull ReferenceTariffEntity(
                                 tariffName,
                                 referenceTariff.description,
                                 referenceTariff.shortDescription,
                                 referenceTariff.service,
                                 referenceTariff.category,
                                 "",
                                 "",
                                 "",
                                 true,
                                 null,
                                 referenceTariff.imageId,
                                 referenceTariff
                             )
                        }
                    }
                    val tariffsWithLinks: MutableList<TariffViewModel> = (
                            state.tariffs + linkTariffs.map { tariffViewModelFactory.toViewModel(it) }
                    ).toMutableList()

                    val defaultOrdering = tariffsInteractor.defaultTariffIds
                    // Sorting is skipped for one entry or none; sortWith is stable, so entries of
                    // equal rank keep their prior order, regular tariffs before links.
                    if (tariffsWithLinks.size > 1) {
                        tariffsWithLinks.sortWith(TariffOrderComparator(defaultOrdering))
                    }

                    state.copy(
                        tariffs = tariffsWithLinks,
                    )
                } else {
                    state
                }
            }.toMutableList()
        }

        // A tab counts as selected if it is the only category, if its category equals a non-null
        // a(), or if it holds a tariff whose id equals c(), so more than one tab can be selected.
        // Only the tab whose category equals a() gets a position: c() matching its third tariff
        // gives 2, no match gives null.
        val tabItems2 = tabItems.map { state ->
            state.copy(
                isSelected = tabCategories.size == 1
                        || (orderTariff.a() != null && state.category == orderTariff.a())
                        || state.tariffs.any { it.tariff.id == orderTariff.c() },
                selectedTariffItemPosition = if (state.category == orderTariff.a()) {
                    state.tariffs.indexOfFirst { it.tariff.id == orderTariff.c() }.takeIf { it != -1 }
                } else {
                    null
                }
            )
        }.toMutableList()

        // DEBUG is fixed to false, so this logging never runs.
        if (DEBUG) {
            Log.d("OrdTariffScrHolder", "makeTabItems")
            tabItems2.forEach { Log.d("OrdTariffScrHolder", it.toString()) }
        }

        return tabItems2
    }

    /**
     * Passes every tariff view model through applyPriceDetails with the given calculation state,
     * which may be null, and recomputes positions from the current order as makeTabItems does.
     * isSelected is kept, and the result is always reported as changed.
     */
    fun withDebugCalculation(
        state: TabsState,
        debugCalculationState: CalculationState? = null
    ): ChangedValue<TabsState> {
        val orderTariff = preparingOrderInteractor.getOrder().x()
        val newTabItems = state.tabItems.map { tab ->
            tab.copy(
                tariffs = tab.tariffs.map { item ->
                    tariffViewModelFactory.applyPriceDetails(item, debugCalculationState)
                },
                selectedTariffItemPosition = if (tab.category == orderTariff.a()) {
                    tab.tariffs.indexOfFirst { item ->
                        item.tariff.id == orderTariff.c()
                    }.takeIf { it != -1 }
                } else {
                    null
                }
            )
        }

        return ChangedValue(
            value = state.withTabItems(newTabItems),
            changed = true,
        )
    }

    /**
     * Tabs containing a tariff whose id equals the given tariff's c() become selected at its
     * index; all others are deselected and lose their position, so if no tab contains it nothing
     * is selected. Always reported as changed.
     */
    fun selectTariff(state: TabsState, tariff: BaseOrderTariff): ChangedValue<TabsState> {
        val newTabItems = state.tabItems.map { tab ->
            val selectedIndex = tab.tariffs.indexOfFirst { it.id == tariff.c() }
            val selectedTariffItemPosition = if (selectedIndex < 0) null else selectedIndex
            tab.copy(
                isSelected = selectedTariffItemPosition != null,
                selectedTariffItemPosition = selectedTariffItemPosition,
            )
        }

        val newState = state.withTabItems(newTabItems)

        return ChangedValue(newState, changed = true)
    }

    fun setServiceStatus(newServiceStatus: Availability) {
        serviceStatus = newServiceStatus
    }

    fun selectTab(
        state: TabsState,
        tab: TariffCategory,
        clearTariffSelection: Boolean
    ) : ChangedValue<TabsState> {
        // Picking the category of the currently selected tab returns the same state marked
        // unchanged; otherwise exactly the tabs of that category become selected.
        if (state.selectedTab?.category == tab) {
            return ChangedValue(state, changed = false)
        }

        val newTabItems = state.tabItems.map { tabItem ->
            tabItem.copy(
                isSelected = (tabItem.category == tab),
                selectedTariffItemPosition = if (clearTariffSelection) {
                    null
                } else {
                    tabItem.selectedTariffItemPosition
                }
            )
        }

        val newState = state.withTabItems(newTabItems)

        return ChangedValue(newState, changed = true)
    }

    /**
     * Ranks tariffs: special ones get -1 and come first, ids found in order get their index there,
     * and the rest get order.size plus orderBy so they follow the listed ones. Example: with order
     * [5, 9], id 9 ranks 1 and an unlisted tariff with orderBy 3 ranks 5.
     */
    private class TariffOrderComparator(
        val order: List<Int>

    ) : Comparator<TariffViewModel> {
        override fun compare(o1: TariffViewModel, o2: TariffViewModel): Int {
            val order1 =
                if (o1.tariff.isSpecial) {
                    -1
                } else {
                    order.indexOf(o1.id)
                        .takeIf { it != -1 }
                        ?: (order.size + o1.tariff.orderBy)
                }

            val order2 =
                if (o2.tariff.isSpecial) {
                    -1
                } else {
                    order.indexOf(o2.id)
                        .takeIf { it != -1 }
                        ?: (o2.tariff.orderBy + order.size)
                }

            return compareValues(order1, order2)
        }
    }
}
