/*
 * Tab data for one tariff category with its tariffs and an optional selected position; toString
 * gives the category, that position and the comma-joined tariff titles.
 */
package tariffs

import app.tariffs.ui.TariffViewModel as TariffItem
import tgf.core.constants.TariffCategory

data class TariffCategoryTabItem(
    val category: TariffCategory,
    val isSelected: Boolean,
    val tariffs: List<TariffItem>,
    val selectedTariffItemPosition: Int?
) {
    override fun toString(): String {
        return "$category $selectedTariffItemPosition: ${
            tariffs.joinToString {
                it.title
            }
        }"
    }
}
