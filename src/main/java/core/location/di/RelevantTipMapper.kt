/*
 * Turns a list of tips into selection-card items. Tips are sorted by amount in ascending order and
 * paired one by one with a fixed list of three icons, from low to high, so the smallest amount
 * gets the low icon.
 */
package core.location.di

import app.ui.selectioncard.SelectionCardItemModel as SelectionCardItem
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity.RelevantTip
import tips.TipIcons
import java.util.Comparator
import kotlin.math.min

class RelevantTipMapper {
    fun mapTips(
        relevantTips: List<RelevantTip>,
        selectedTipsAmount: Int = 0,
        showSubtitle: Boolean = true
    ): List<SelectionCardItem> {
        // sortedWith is stable, so tips with equal amounts keep their input order.
        val sortedTips = relevantTips.sortedWith(TipComparator())
        val tipIterator = sortedTips.iterator()
        val iconIterator = tipOrder.iterator()

        // The loop stops when either side runs out: five tips give three cards, the smallest three
        // amounts, and two tips use only the low and medium icons.
        val expectedSize = min(sortedTips.size, tipOrder.size)
        val result: MutableList<SelectionCardItem> = ArrayList(expectedSize)
        while (tipIterator.hasNext() && iconIterator.hasNext()) {
            val tip: RelevantTip = tipIterator.next()
            val icon: Int = iconIterator.next()
            // A card is selected when its amount equals selectedTipsAmount; the default 0 selects
            // none unless a tip has amount 0, and several tips with the matching amount are all
            // selected.
            result.add(
                SelectionCardItem(
                    tag = tip.amount,
                    title = tip.label,
                    subtitle = if (showSubtitle) tip.description else null,
                    icon = icon,
                    isSelected = tip.amount == selectedTipsAmount
                )
            )
        }
        return result
    }

    class TipComparator : Comparator<RelevantTip> {
        override fun compare(tip1: RelevantTip, tip2: RelevantTip): Int {
            return compareValues(tip1.amount, tip2.amount)
        }
    }

    private companion object {
        private val tipOrder = listOf(
            TipIcons.lowTipIcon,
            TipIcons.mediumTipIcon,
            TipIcons.highTipIcon,
        )
    }
}
