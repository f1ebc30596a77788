/*
 * Inflates the trip details layout, wraps it in a transition Scene rooted at the given container,
 * and caches references to its date, tariff, price, bonus, donation, extra-info and rating views.
 * The price and bonus child views are looked up inside their own section layouts rather than in
 * the whole tree. As with other scene-based holders, the views exist once the constructor returns
 * but appear only after the caller enters scene. The init block also builds a zero-saturation
 * color filter and resolves two colors from the container's context.
 */
package sp

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.transition.Scene
import app.ui.theme.ThemeAttrs
import com.zennomex.R
import com.zennomex.designsystem.stars.StarsComponent

/**
 * Holds the views of the trip details screen.
 */
class TripDetailsViewHolder(contentView: ViewGroup, @LayoutRes layoutId: Int) {

    val scene: Scene
    val contentScrollView: NestedScrollView
    val title: TextView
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
    val extraInfoLayout: ViewGroup
    val ratingDivider: View
    val rateTripLabel: TextView
    val tripRatingBar: StarsComponent
    private val grayscaleFilter: ColorMatrixColorFilter
    private val darkGreyColor: Int
    private val disabledTextColor: Int

    init {
        contentView.run {
            val context = this.context
            // With a null parent the view stays detached until the scene is entered, and the
            // lookups below still work on the detached tree.
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            scene = Scene(this, view)
            contentScrollView = view.findViewById(R.id.content_nested_scroll)

            title = view.findViewById(R.id.title)
            dateText = view.findViewById(R.id.date_text)
            tariffText = view.findViewById(R.id.tariff_text)

            tripPriceLayout = view.findViewById(R.id.trip_price_layout)
            // Searching from tripPriceLayout matches only inside that section, so the same ids
            // could be reused elsewhere in the layout without being picked up here.
            tripPriceLabel = tripPriceLayout.findViewById(R.id.trip_price_label)
            tripPriceText = tripPriceLayout.findViewById(R.id.trip_price_text)
            tripPriceDetailsIcon = tripPriceLayout.findViewById(R.id.trip_price_details_icon)

            tripBonusLayout = view.findViewById(R.id.trip_bonus_layout)
            // As with the price views, the bonus views are found only within tripBonusLayout.
            bonusText = tripBonusLayout.findViewById(R.id.bonus_text)
            bonusByWaitingText = tripBonusLayout.findViewById(R.id.bonus_by_waiting_text)
            bonusLabel = tripBonusLayout.findViewById(R.id.bonus_label)
            bonusByWaitingLabel = tripBonusLayout.findViewById(R.id.bonus_by_waiting_label)
            coinsIcon = tripBonusLayout.findViewById(R.id.coins_icon)
            coinsOfBonusByWaitingIcon = tripBonusLayout.findViewById(R.id.coins_of_bonus_by_waiting_icon)

            donationCardContainer = view.findViewById(R.id.donation_card_container)
            extraInfoLayout = view.findViewById(R.id.extra_info_layout)

            ratingDivider = view.findViewById(R.id.rating_divider)
            rateTripLabel = view.findViewById(R.id.rate_trip_label)
            tripRatingBar = view.findViewById<StarsComponent>(R.id.trip_rating_bar)

            // setSaturation(0f) makes a matrix that maps each color to a weighted gray, so the
            // filter draws anything it is applied to in grayscale.
            val grayscale = ColorMatrix()
            grayscale.setSaturation(0f)
            grayscaleFilter = ColorMatrixColorFilter(grayscale)
            darkGreyColor = ContextCompat.getColor(context, R.color.dark_grey)
            // Read through ThemeAttrs from a theme attribute of the container's context, unlike
            // darkGreyColor, which comes from a fixed color resource.
            disabledTextColor = ThemeAttrs.getThemeAttrForContext(context, R.attr.cm_text_disabled)
        }
    }
}
