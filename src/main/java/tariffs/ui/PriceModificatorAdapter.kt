/*
 * Shows a list of price modifier entries, one row each, with an icon, a title, a subtitle, an
 * optional highlight strip and a divider above every row but the first. updateModificators
 * compares the held list with the new data, replaces the contents, then sends the differences so
 * the RecyclerView rebinds only the rows that changed. Each view holder sets the texts, picks an
 * icon by modifier type, toggles the highlight and routes row clicks to the listener passed to the
 * adapter.
 */
package tariffs.ui

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.android.extensions.isOneOf
import app.core.resources.ResourceProvider
import app.res.DrawableRes
import app.resids.BubbleIconResources
import app.ui.theme.ThemeAttrs
import app.theme2.tintDrawable
import app.ui.util.inflateViewAttached
import app.ui.util.requireThemeContext
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import app.util.collections.replaceAll
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorType
import ng.IconResources
import ng.R
import shadow.loadViewDrawable
import shadow.tintLayer
import views.setTextOrHide

internal class PriceModificatorAdapter(
    private val priceModificatorClickListener: (PriceModificatorEntity) -> Unit,
    private val resourceUtils: ResourceProvider,
    private val isDarkThemeEnabled: Boolean
) : RecyclerView.Adapter<PriceModificatorAdapter.PriceModificatorViewHolder>() {

    /**
     * Owned by the adapter and changed only in updateModificators; positions in this list are the
     * adapter positions.
     */
    private val modificators = mutableListOf<PriceModificatorEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceModificatorViewHolder {
        return PriceModificatorViewHolder(parent.inflateViewAttached(R.layout.item_price_modificator))
    }

    override fun onBindViewHolder(viewHolder: PriceModificatorViewHolder, position: Int) {
        // The position is passed along so bind can hide the divider on the first row.
        viewHolder.bind(modificators[position], position)
    }

    override fun getItemCount(): Int = modificators.size

    fun updateModificators(data: List<PriceModificatorEntity>) {
        // The callback keeps a reference to this same mutable list, so the diff must be computed
        // here, synchronously, before replaceAll changes it; done afterwards, old and new would be
        // identical and no change would be reported.
        val diffUtilResult = DiffUtil.calculateDiff(
            PriceModificatorDiffCallback(
                modificators,
                data
            )
        )
        modificators.replaceAll(data)
        // Dispatched after the replacement so the onBindViewHolder calls it triggers read the new
        // entries.
        diffUtilResult.dispatchUpdatesTo(this)
    }

    inner class PriceModificatorViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val iconView: ImageView = itemView.findViewById(R.id.price_modificator_icon)
        private val titleView: TextView = itemView.findViewById(R.id.price_modificator_title)
        private val subtitleView: TextView = itemView.findViewById(R.id.price_modificator_subtitle)
        private val dividerView: View = itemView.findViewById(R.id.price_modificator_divider)
        private val highlightView: View = itemView.findViewById(R.id.price_modificator_highlight)

        /**
         * Both backgrounds are built on first access and then reused for the life of this holder.
         */
        private val highlightBackground by lazy { createHighlightBackground(view) }
        private val defaultBackground by lazy { createDefaultBackground() }

        private fun onModificatorClick(modificator: PriceModificatorEntity) {
            priceModificatorClickListener.invoke(modificator)
        }

        private fun bindTexts(modificator: PriceModificatorEntity) {
            titleView.setTextOrHide(modificator.title)
            subtitleView.setTextOrHide(modificator.subtitle)
        }

        private fun bindTextsForType(modificator: PriceModificatorEntity) {
            if (modificator.type == PriceModificatorType.CASHBACK) {
                bindTexts(modificator)
            } else {
                titleView.setTextOrHide(modificator.title)
                subtitleView.setTextOrHide(modificator.subtitle)
            }
        }

        /**
         * Every branch sets the icon's visibility because holders are recycled; a row last bound
         * as UNKNOWN has a hidden icon that must be shown again. Most types use a plain resource,
         * while DISCOUNT and FREIGHT_LEGAL_INFO load a drawable and tint it first.
         */
        private fun bindIcon(modificator: PriceModificatorEntity) {
            when (modificator.type) {
                PriceModificatorType.HIGH_DEMAND -> {
                    iconView.setVisible(true)
                    iconView.setImageResource(IconResources.highDemand)
                }
                PriceModificatorType.LOW_DEMAND -> {
                    iconView.setVisible(true)
                    iconView.setImageResource(IconResources.lowDemand)
                }
                PriceModificatorType.DISCOUNT -> {
                    iconView.setVisible(true)
                    iconView.setImageDrawable(loadIconDrawable(BubbleIconResources.discount))
                }
                PriceModificatorType.CASHBACK_DISABLED_PARTIAL_PAYMENT,
                PriceModificatorType.CASHBACK_DISABLED_DISCOUNT -> {
                    iconView.setVisible(true)
                    iconView.setImageResource(DrawableRes.cashbackDisabled)
                }
                PriceModificatorType.CASHBACK -> {
                    iconView.setVisible(true)
                    iconView.setImageResource(BubbleIconResources.cashback)
                }
                PriceModificatorType.SBER_SPASIBO -> {
                    iconView.setVisible(true)
                    iconView.setImageResource(DrawableRes.sberSpasibo)
                }
                PriceModificatorType.FREIGHT_LEGAL_INFO -> {
                    iconView.setVisible(true)
                    // The drawable is tinted with the icon attribute resolved from the item's
                    // theme context, and the image is set only when loading and tinting produce a
                    // drawable.
                    itemView.loadViewDrawable(BubbleIconResources.freightLegalInfo)
                        ?.tintDrawable(ThemeAttrs.getIconThemeAttr(itemView.requireThemeContext()))
                        ?.let { iconView.setImageDrawable(it) }
                }
                PriceModificatorType.UNKNOWN -> {
                    iconView.setVisible(false)
                }
            }
        }

        /**
         * Only LOW_DEMAND, HIGH_DEMAND and CASHBACK show the strip; it is set on every bind so a
         * recycled row loses a previous highlight.
         */
        private fun bindHighlight(priceModificator: PriceModificatorEntity) {
            val isHighlighted = priceModificator.type.isOneOf(
                PriceModificatorType.LOW_DEMAND,
                PriceModificatorType.HIGH_DEMAND,
                PriceModificatorType.CASHBACK
            )
            highlightView.setVisible(isHighlighted)
        }

        /**
         * A LayerDrawable is tinted per layer through tintLayer, and any other drawable through
         * tintDrawable. A null load is returned as null, and setImageDrawable(null) then clears
         * the icon.
         */
        private fun loadIconDrawable(drawableRes: Int): Drawable? {
            val drawable = itemView.loadViewDrawable(drawableRes)
            val tintColor = ThemeAttrs.getDefaultThemeAttr(itemView.context)
            if (drawable is LayerDrawable) {
                drawable.tintLayer(tintColor)
            } else {
                drawable?.tintDrawable(tintColor)
            }
            return drawable
        }

        fun bind(modificator: PriceModificatorEntity, position: Int) {
            bindTextsForType(modificator)
            bindIcon(modificator)
            bindHighlight(modificator)
            // The listener is replaced on every bind so it captures the entity now shown, not one
            // from an earlier binding of this holder.
            itemView.setOnSingleClick { onModificatorClick(modificator) }
            // For example, position 0 shows no divider, while positions 1, 2 and later show one.
            dividerView.setVisible(position != 0)
        }

        /**
         * The sizes are pixel dimensions from resources. ContextCompat.getDrawable can return
         * null, so this result is nullable, unlike the default background.
         */
        private fun createHighlightBackground(view: View): Drawable? {
            val iconWidth = resourceUtils.getDimensionPixelSize(R.dimen.highlight_icon_width)
            val iconHeight = resourceUtils.getDimensionPixelSize(R.dimen.highlight_icon_height)

            val iconDrawable = ContextCompat.getDrawable(
                view.context,
                IconResources.highlightBackground
            )
            return iconDrawable?.apply {
                // mutate gives this instance its own state before it is changed, so other users of
                // the same resource are not affected.
                mutate()
                setBounds(0, 0, iconWidth, iconHeight)
            }
        }

        private fun createDefaultBackground(): Drawable {
            val iconWidth = resourceUtils.getDimensionPixelSize(R.dimen.default_icon_width)
            val iconHeight = resourceUtils.getDimensionPixelSize(R.dimen.default_icon_height)

            val iconDrawable = resourceUtils.getDrawable(IconResources.defaultBackground)
            return iconDrawable.apply {
                mutate()
                setBounds(0, 0, iconWidth, iconHeight)
            }
        }
    }

    private class PriceModificatorDiffCallback(
        private val oldList: List<PriceModificatorEntity>,
        private val newList: List<PriceModificatorEntity>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items match only when the entities are equal, so an entry whose fields change counts
            // as a removal plus an insertion, not an in-place update.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Contents count as unchanged only when both positions are 0 or both are non-zero,
            // because the divider depends on being first. For example, an item moving from 0 to 2
            // is reported changed and rebound so its divider appears, while one moving from 3 to 5
            // is not rebound.
            return (oldItemPosition == 0) == (newItemPosition == 0)
        }
    }
}
