/*
 * Inflates a trip-details layout, wraps it in a transition Scene rooted at the given container and
 * holds typed references to its views. Views inside the price and bonus blocks are looked up
 * within those containers rather than across the whole layout. The constructor also prepares,
 * once, a greyscale colour filter and two colour ints, one from a colour resource and one from a
 * theme attribute, all kept private.
 */
package app.trip.ui

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.transition.Scene
import app.theme2.ThemeAttributes
import com.zennomex.R
import com.zennomex.designsystem.stars.StarsComponent

class TripDetailsViewHolder(contentView: ViewGroup, @LayoutRes layoutId: Int) {
    val scene: Scene
    val contentScrollView: NestedScrollView
    val titleView: TextView
    val dateText: TextView
    val tariffText: TextView
    val tripPriceLayout: ViewGroup
    private val tripPriceLabel: TextView
    val tripPriceText: TextView
    val tripPriceDetailsIcon: ImageView
    val tripBonusLayout: ViewGroup
    val bonusText: TextView
    val bonusByWaitingText: TextView
    val bonusLabel: TextView
    val bonusByWaitingLabel: TextView
    val coinsIcon: AppCompatImageView
    val coinsOfBonusByWaitingIcon: AppCompatImageView
    val donationCardContainer: ViewGroup
    val ratingDivider: View
    val rateTripLabel: TextView
    val tripRatingBar: StarsComponent

    private val greyscaleFilter: ColorMatrixColorFilter
    @ColorInt
    private val darkGreyColor: Int
    @ColorInt
    private val disabledTextColor: Int

    init {
        val context = contentView.context
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        // The view reaches contentView only when this scene is entered; the lookups below run on
        // the detached tree.
        scene = Scene(contentView, view)

        contentScrollView = view.findViewById(R.id.content_nested_scroll)
        titleView = view.findViewById(R.id.title)
        dateText = view.findViewById(R.id.date_text)
        tariffText = view.findViewById(R.id.tariff_text)
        tripPriceLayout = view.findViewById(R.id.trip_price_layout)
        // Searched within tripPriceLayout only, so these ids must sit inside that container or
        // findViewById returns null.
        tripPriceLabel = tripPriceLayout.findViewById(R.id.trip_price_label)
        tripPriceText = tripPriceLayout.findViewById(R.id.trip_price_text)
        tripPriceDetailsIcon = tripPriceLayout.findViewById(R.id.trip_price_details_icon)
        tripBonusLayout = view.findViewById(R.id.trip_bonus_layout)
        // Same scoped lookup, here within tripBonusLayout.
        bonusText = tripBonusLayout.findViewById(R.id.bonus_text)
        bonusByWaitingText = tripBonusLayout.findViewById(R.id.bonus_by_waiting_text)
        bonusLabel = tripBonusLayout.findViewById(R.id.bonus_label)
        bonusByWaitingLabel = tripBonusLayout.findViewById(R.id.bonus_by_waiting_label)
        coinsIcon = tripBonusLayout.findViewById(R.id.coins_icon)
        coinsOfBonusByWaitingIcon = tripBonusLayout.findViewById(R.id.coins_of_bonus_by_waiting_icon)
        donationCardContainer = view.findViewById(R.id.donation_card_container)
        ratingDivider = view.findViewById(R.id.rating_divider)
        rateTripLabel = view.findViewById(R.id.rate_trip_label)
        tripRatingBar = view.findViewById(R.id.trip_rating_bar)

        val saturationMatrix = ColorMatrix()
        // Saturation 0 maps every colour to a grey of matching luminance, while 1 would leave
        // colours unchanged.
        saturationMatrix.setSaturation(0f)
        greyscaleFilter = ColorMatrixColorFilter(saturationMatrix)
        darkGreyColor = ContextCompat.getColor(context, R.color.dark_grey)
        // Resolved from a theme attribute rather than a fixed colour resource, so the value
        // follows whichever theme the context carries.
        disabledTextColor = ThemeAttributes.resolveAttr(context, R.attr.cm_text_disabled)
    }
}
