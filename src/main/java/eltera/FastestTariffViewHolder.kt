/*
 * Binds one row of the fastest-tariff list. bind stores the tariff id, applies the check state,
 * then fills in the car image, title, price, demand icon and struck-through old price. A click
 * sends the stored id and the opposite of the stored check state to the listener. The row does not
 * flip its own state, so its look changes only when bind runs again. The outline provider set in
 * init shapes the elevation shadow that checked rows get.
 */
package eltera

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
import app.core.resources.DarkModeHelper
import app.core.resources.ResourceProvider
import app.core.view.setVisibleState
import app.res.ResourceIdsExtra
import app.theme.ThemeImageLoader
import com.zennomex.R
import tariffs.fastest.TariffInFastestViewData

/**
 * One row of the fastest-tariff list (this package's copy of app.tariff3.FastestTariffViewHolder, on this stack's types);
 * the check state kept here is what a click inverts before reporting.
 */
class FastestTariffViewHolder(
    view: View,
    private val fastestTariffClickListener: FastestTariffClickListener,
    private val resourceUtils: ResourceProvider,
    private val pinEtaEnabled: Boolean
) : RecyclerView.ViewHolder(view) {

    private val iconView: ImageView = view.findViewById(R.id.icon)
    private val titleView: TextView = view.findViewById(R.id.title)
    private val demandStatusView: ImageView = view.findViewById(R.id.demand_status)
    private val priceView: TextView = view.findViewById(R.id.price)
    private val oldPriceView: TextView = view.findViewById(R.id.old_price)
    private val checkIconView: ImageView = view.findViewById(R.id.check_icon)

    /**
     * Null until the first bind, so a click on a row that was never bound reports nothing.
     */
    private var selectedTariffId: Int? = null
    /**
     * Holds the state that setChecked last applied; a click reads it to ask for the opposite.
     */
    private var isChecked = false

    init {
        itemView.setOnClickListener {
            selectedTariffId?.let { fastestTariffClickListener.onTariffChecked(it, !isChecked) }
        }
        // No software layer, so the outline shadow with its reduced alpha is drawn.
        itemView.setLayerType(View.LAYER_TYPE_NONE, null)
        itemView.outlineProvider = ShadowOutlineProvider()
    }

    /**
     * Checked rows are raised and tinted with the accent colour; unchecked rows lie flat with the tick hidden.
     */
    private fun setChecked(isChecked: Boolean) {
        val context = itemView.context
        // Only checked rows get elevation, so only they cast the outline shadow.
        itemView.elevation = if (isChecked) resourceUtils.getDimension(R.dimen.elte_ra_checked_elevation) else 0f
        // SRC_IN swaps the background's colours for the tint and keeps its shape; a view with no
        // background gets no tint.
        itemView.background?.setColorFilter(
            ContextCompat.getColor(context, if (isChecked) R.color.theme_cm_icons_accent else R.color.theme_cm_background_secondary),
            PorterDuff.Mode.SRC_IN
        )
        checkIconView.background?.let {
            DrawableCompat.setTint(
                DrawableCompat.wrap(it),
                ContextCompat.getColor(context, if (isChecked) R.color.theme_cm_icons_accent else R.color.gray)
            )
        }
        // 0xff shows the tick image and 0x00 hides it, while its tinted background is still drawn.
        checkIconView.imageAlpha = if (isChecked) 0xff else 0x00
        this.isChecked = isChecked
    }

    fun bind(tariff: TariffInFastestViewData, isChecked: Boolean, hasCommonDemandStatus: Boolean) {
        selectedTariffId = tariff.tariff.id
        // Every bind sets elevation, tint and tick again, so a recycled row drops the previous
        // tariff's check look.
        setChecked(isChecked)
        val carImage = tariff.carImage
        if (carImage != null) {
            ThemeImageLoader.loadThemeImage(iconView, carImage, DarkModeHelper.isDarkModeActive(iconView.resources))
        } else {
            // Setting a placeholder stops a recycled row from showing the previous tariff's car.
            iconView.setImageResource(R.drawable.image_placeholder)
        }
        titleView.text = tariff.title
        if (tariff.isAvailable) {
            priceView.text = tariff.subtitle
        } else {
            priceView.setText(ResourceIdsExtra.tariffUnavailable)
        }
        tariff.demandStatusIconRes?.let { demandStatusView.setImageResource(it) }
        // For example, a tariff with an icon is hidden when hasCommonDemandStatus is true and
        // shown when it is false. A null icon hides the view and leaves the old image in place.
        demandStatusView.setVisibleState(tariff.demandStatusIconRes != null && !hasCommonDemandStatus)

        val label = tariff.oldPriceLabel
        // The strikethrough spans the whole label, from 0 to its length; a null label clears the
        // text and hides the view.
        oldPriceView.text = label?.let {
            SpannableString(it).apply { setSpan(StrikethroughSpan(), 0, it.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE) }
        }
        oldPriceView.setVisibleState(label != null)
        // Unavailable rows can still be clicked, but they fade to 40% alpha.
        itemView.alpha = if (tariff.isAvailable) 1f else 0.4f
    }

    /** Takes its shape from the background at 40% alpha, so the shadow follows rounded corners. */
    class ShadowOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The outline copies the background drawable's shape, such as rounded corners, when
            // the drawable gives one.
            view.background?.getOutline(outline)
            outline.alpha = 0.4f
        }
    }
}
