/*
 * Immutable state for one tariff category tab: its selection flag, its tariffs and an optional
 * selected tariff index. Data class equality backs the adapter's whole-state comparison.
 */
package tariffs

import app.tariffs.ui.TariffViewModel
import tgf.core.constants.TariffCategory

data class TariffCategoryState(
    val category: TariffCategory,
    val isSelected: Boolean,
    val tariffs: List<TariffViewModel>,
    val selectedTariffItemPosition: Int?
) {
    /**
     * Prints the category, the selected position (or null) and then the tariff titles joined by
     * comma and space.
     */
    override fun toString(): String = "$category $selectedTariffItemPosition: ${tariffs.joinToString { it.title }}"
}
