/*
 * Turns relevant tips into selection-card models. The tips are sorted by ascending amount with
 * TipComparator and zipped with three icon ids, so at most three cards are produced and any extra
 * tips are dropped. A card is selected when its amount equals selectedTipsAmount, and it shows the
 * tip description as subtitle only when showSubtitle is true.
 */
package app.rating

import icons.RatingIcons
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import app.ui.selectioncard.SelectionCardItemModel
import java.util.Comparator

/**
 * Сборщик моделей выбора чаевых: варианты сортируются по сумме и получают иконки по порядку.
 */
class TipItemsBuilder {

    /**
     * With the default selectedTipsAmount of 0, a tip whose amount is 0 is marked selected.
     */
    fun buildTipItems(
        relevantTips: List<OrderFinishEntity.RelevantTip>,
        selectedTipsAmount: Int = 0,
        showSubtitle: Boolean = true
    ): List<SelectionCardItemModel> =
        relevantTips.sortedWith(TipComparator())
            .zip(tipIds) { relevantTip: OrderFinishEntity.RelevantTip, iconResId: Int ->
                SelectionCardItemModel(
                    tag = relevantTip.amount,
                    title = relevantTip.label,
                    subtitle = if (showSubtitle) relevantTip.description else null,
                    icon = iconResId,
                    isSelected = relevantTip.amount == selectedTipsAmount
                )
            }

    /** Компаратор, который сортирует список чаевых предложений в порядке возрастания */
    class TipComparator : Comparator<OrderFinishEntity.RelevantTip> {

        override fun compare(
            lhs: OrderFinishEntity.RelevantTip,
            rhs: OrderFinishEntity.RelevantTip
        ): Int = compareValues(lhs.amount, rhs.amount)
    }

    private companion object {

        /** Идентификаторы иконок вариантов чаевых */
        private val tipIds = listOf(
            RatingIcons.TIP_ICON_1,
            RatingIcons.TIP_ICON_2,
            RatingIcons.TIP_ICON_3
        )
    }
}
