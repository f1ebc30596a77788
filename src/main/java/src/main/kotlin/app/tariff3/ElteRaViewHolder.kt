/*
 * Displays one tariff row: icon, title, price or an unavailable notice, an optional demand-status
 * icon, a struck-through old price, and a check mark. bind must run before clicks do anything,
 * because it records the tariff id and the checked state that a click reports. A click asks the
 * listener to flip the state; the row itself only changes when bind runs again. Checked rows get
 * elevation, a tinted background and a visible check icon. ShadowOutlineProvider gives the
 * elevation shadow its reduced alpha.
 */
package app.tariff3

import android.graphics.Outline
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.core3.DarkThemeChecker
import app.core3.ResourceProvider
import app.res.DrawableRes
import app.res.ResourceIdsExtra
import app.resids.Region
import app.tariff.fastest.TariffInFastestViewData
import app.tariff3.res.Dimens
import app.tariff3.res.Drawables
import app.tariff3.res.Ids
import app.theme2.ThemeAttributes
import app.ui.util.requireThemeContext
import app.ui.util.setVisible
import presentation.ThemeImageLoader

class FastestTariffViewHolder(
    itemView: View,
    private val fastestTariffClickListener: FastestTariffClickListener,
    private val resourceUtils: ResourceProvider,
    private val isPinEtaEnabled: Boolean
) : RecyclerView.ViewHolder(itemView) {

    private val iconView: ImageView = itemView.findViewById(Ids.icon)
    private val titleView: TextView = itemView.findViewById(Ids.title)
    private val demandStatusView: ImageView = itemView.findViewById(Ids.demandStatus)
    private val priceView: TextView = itemView.findViewById(Ids.price)
    private val oldPriceView: TextView = itemView.findViewById(Ids.oldPrice)
    private val checkIconView: ImageView = itemView.findViewById(Ids.checkIcon)

    /**
     * Stays null until the first bind, so clicks before then are ignored.
     */
    private var selectedTariffId: Int? = null
    private var isChecked = false

    init {
        // Routed through the companion's onItemClick, which reads the holder's current id and
        // state at click time.
        itemView.setOnClickListener { onItemClick(this, it) }
        // No software layer, so the outline shadow with its reduced alpha is drawn.
        itemView.setLayerType(View.LAYER_TYPE_NONE, null)
        itemView.outlineProvider = ShadowOutlineProvider()
    }

    /**
     * Both branches set the same four properties: elevation, background filter, check tint and
     * icon alpha. A recycled holder therefore never keeps the look of its previous row.
     */
    private fun setChecked(isChecked: Boolean) {
        if (isChecked) {
            itemView.elevation = resourceUtils.dim(Dimens.checkedElevation)
            itemView.background.setColorFilter(
                ThemeAttributes.resolveAttrColor(itemView.requireThemeContext()),
                PorterDuff.Mode.SRC_IN
            )
            DrawableCompat.setTint(DrawableCompat.wrap(checkIconView.background), ThemeAttributes.resolveCheckedColor(itemView.context))
            // 0xff shows the check mark fully opaque; 0x00 below hides it while keeping its tinted
            // background.
            checkIconView.imageAlpha = 0xff
        } else {
            itemView.elevation = 0f
            itemView.background.setColorFilter(
                ThemeAttributes.resolveAttrBgColor(itemView.requireThemeContext()),
                PorterDuff.Mode.SRC_IN
            )
            DrawableCompat.setTint(DrawableCompat.wrap(checkIconView.background), ContextCompat.getColor(itemView.context, Region.uncheckedColor))
            checkIconView.imageAlpha = 0x00
        }
        // Remembered so that a click can ask for the opposite state.
        this.isChecked = isChecked
    }

    fun bind(tariff: TariffInFastestViewData, isChecked: Boolean, hasCommonDemandStatus: Boolean) {
        selectedTariffId = tariff.tariff.id
        setChecked(isChecked)
        val carImage = tariff.carImage
        if (carImage != null) {
            // The dark-theme flag is read from the icon view's resources, so the image variant
            // follows the current theme.
            iconView.context.resources.also {
                ThemeImageLoader.instance.load(iconView, carImage, DarkThemeChecker.isDarkTheme(it))
            }
        } else {
            iconView.setImageResource(Drawables.tariffIconPlaceholder)
        }
        titleView.text = tariff.title

        if (tariff.isAvailable) {
            priceView.text = tariff.subtitle
        } else {
            priceView.setText(ResourceIdsExtra.tariffUnavailable)
        }

        // The image is only replaced when an icon exists. The next line hides the view in the null
        // case, so an old image from a recycled row never shows.
        tariff.demandStatusIconRes?.let { demandStatusView.setImageResource(it) }
        demandStatusView.setVisible(tariff.demandStatusIconRes != null && !hasCommonDemandStatus)

        // A null label hides the view below; otherwise the whole label is drawn struck through.
        val textLabel = tariff.oldPriceLabel
        val oldPriceText: SpannableString?
        if (textLabel != null) {
            // The strikethrough covers the whole label; a null label hides the view.
            oldPriceText = SpannableString(textLabel)
            oldPriceText.setSpan(StrikethroughSpan(), 0, textLabel.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            oldPriceText = null
        }
        oldPriceView.setText(oldPriceText)
        oldPriceView.setVisible(textLabel != null)

        // Unavailable tariffs are dimmed to 40% but stay clickable.
        itemView.alpha = if (tariff.isAvailable) 1f else 0.4f
    }

    companion object {
        private val defaultBackgroundColor = DrawableRes.defaultBackground
        /**
         * The holder's own state is not changed here. For example, on a checked row a click sends
         * onTariffChecked(id, false), and the mark clears only when the adapter rebinds.
         */
        private fun onItemClick(holder: FastestTariffViewHolder, view: View) {
            holder.selectedTariffId?.let {
                holder.fastestTariffClickListener.onTariffChecked(it, !(holder.isChecked))
            }
        }
    }

    /**
     * Uses the background's outline with alpha 0.4, which lightens the elevation shadow drawn for
     * checked rows.
     */
    class ShadowOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val background = view.background
            background.getOutline(outline)
            outline.alpha = 0.4f
        }
    }

}
