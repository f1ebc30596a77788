/*
 * Shows a card's icons as tinted drawables. For each icon, the drawable is loaded from the
 * resource provider by the icon's type, and the tint comes from a hex string chosen by the
 * dark-theme flag and parsed in RGBA byte order.
 */
package dalrovan

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.feature.tariffs.domain.entity.TariffCardIcon
import app.ui.theme.resolveAttributeData as resolveColor
import app.ui.util.inflateViewAttached
import app.ui.util.tintDrawable
import app.core3.ColorByteOrder
import app.core3.ColorParser
import app.core3.ResourceProvider

class TariffCardIconAdapter(private val tariffCardIcons: List<TariffCardIcon>,
                            private val colorUtils: ColorParser,
                            private val resourceUtils: ResourceProvider,
                            private val isDarkThemeEnabled: Boolean) : RecyclerView.Adapter<TariffCardIconAdapter.TariffCardIconViewHolder>() {
    override fun onBindViewHolder(viewHolder: TariffCardIconViewHolder, position: Int) {
        viewHolder.bind(tariffCardIcons[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffCardIconViewHolder = TariffCardIconViewHolder(parent.inflateViewAttached(R.layout.item_tariff_card_icon))

    override fun getItemCount() = tariffCardIcons.size

    inner class TariffCardIconViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        private val iconView: ImageView = cardView.findViewById(R.id.tariff_card_icon)

        fun bind(tariffCardIcon: TariffCardIcon) {
            // An icon with no type yields no drawable, and setting null then clears any image left
            // over from a recycled row.
            val iconDrawable = tariffCardIcon.iconType?.let { resourceUtils.getDrawable(it.icon) }
            // In dark theme only the dark hex is used; if it is missing, the light hex is not
            // tried and the theme color applies.
            val iconColorHex = if (isDarkThemeEnabled) tariffCardIcon.iconHexDark else tariffCardIcon.iconHex
            // Without a configured color the icon takes the theme's accent color
            val iconColor = iconColorHex?.let { colorUtils.parseColor(it, ColorByteOrder.RGBA) }
                ?: iconView.context.resolveColor(R.attr.cm_text_accent)
            val tintedDrawable = iconDrawable?.tintDrawable(iconColor)
            iconView.setImageDrawable(tintedDrawable)
        }
    }
}
