/*
 * Shows a tariff card's icons, loading each drawable through the resource provider and tinting it.
 * The tint comes from the icon's hex colour for the current theme, or from the accent text theme
 * attribute when that hex is null.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.core.resources.ColorFormat
import app.core.resources.ColorParser
import app.core.resources.ResourceProvider
import app.core.view.inflateLayoutAttached
import app.core.view.tint
import app.ui.theme.getThemeAttrForContext
import com.zennomex.R
import com.zennomex.feature.tariffs.domain.entity.TariffCardIcon

class TariffCardIconAdapter(
        private val tariffCardIcons: List<TariffCardIcon>,
        private val colorUtils: ColorParser,
        private val resourceUtils: ResourceProvider,
        private val isDarkThemeEnabled: Boolean
) : RecyclerView.Adapter<TariffCardIconAdapter.TariffCardIconViewHolder>() {

    override fun onBindViewHolder(viewHolder: TariffCardIconViewHolder, position: Int) {
        viewHolder.bind(tariffCardIcons[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffCardIconViewHolder {
        return TariffCardIconViewHolder(parent.inflateLayoutAttached(R.layout.item_tariff_card_icon))
    }

    override fun getItemCount() = tariffCardIcons.size

    /**
     * Inner so it can read the outer adapter's parser, provider and theme flag.
     */
    inner class TariffCardIconViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        private val icon: ImageView = cardView.findViewById(R.id.tariff_card_icon)

        fun bind(tariffCardIcon: TariffCardIcon) {
            // A null icon type or icon resource gives a null drawable, and tinting is then
            // skipped.
            val iconDrawable = tariffCardIcon.iconType?.icon?.let { resourceUtils.getDrawable(it) }

            // Theme-specific hex color, falling back to the accent text color
            val color = (if (isDarkThemeEnabled) {
                tariffCardIcon.iconHexDark
            } else {
                tariffCardIcon.iconHex
            })?.let { colorUtils.parseColor(it, ColorFormat.RGBA) }
                    ?: icon.context.getThemeAttrForContext(R.attr.cm_text_accent)

            // Setting a null drawable clears the image, so a recycled view does not keep a
            // previous card's icon.
            icon.setImageDrawable(iconDrawable?.tint(color))
        }
    }
}
