/*
 * Custom ConstraintLayout that shows a loyalty level: a circular level image, a state icon and an
 * optional circular progress ring around a card. Its constructor inflates the layout, injects
 * resourceUtils through a Dagger component and looks up the child views. The style passed to
 * setLevelState is kept and later picks the ring colour in setProgress, so calling setLevelState
 * first affects that colour. The ring is created on the first non-null progress and pinned to the
 * card with a ConstraintSet.
 */
package app.loyalty.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.core3.DisplayUtils
import app.core.resources.ResourceProvider
import com.zennomex.R
import com.zennomex.R as DesignR
import app.di3.getViewProviders
import levelprogress.LevelStatus as LoyaltyLevelStyle
import app.theme2.ThemeAttributes
import app.ui.util.inflateViewAttached
import app.ui.util.requireThemeContext
import com.bumptech.glide.Glide
import com.zennomex.feature.loyaltyprogram.ui.di.DaggerLoyaltyProgramComponent
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies
import javax.inject.Inject
import md.CircularProgressView
import url.cache.UrlCacheKey as ImageUrlCacheKey

/**
 * Вью с уровнем лояльности.
 *
 * Можно устанавливать следующие настройки:
 *
 * Изображение: [setLevelImageUrl]
 *
 * Изображение состояния: [setLevelState]
 *
 * Прогресс: [setProgress]
 *
 * Можно задать альфу подложки под иконкой уровня [setLevelBackgroundAlpha]
 *
 */
class LoyaltyLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Set by the inject call in init, before any setter can run.
     */
    @Inject
    lateinit var resourceUtils: ResourceProvider

    private lateinit var cardView: CardView

    private lateinit var levelImageView: ImageView

    private lateinit var stateImageView: ImageView

    /**
     * Stays null until setProgress first gets a non-null value and addProgressView creates it.
     */
    private var progressView: CircularProgressView? = null

    /**
     * Last style given to setLevelState; each setProgress reads its progressColorRes and uses the
     * default colour while it is null.
     */
    private var style: LoyaltyLevelStyle? = null

    init {
        // The layout must be inflated before the findViewById calls below, or they would find no
        // children.
        inflateViewAttached(R.layout.view_loyalty_level, true)

        // Builds the component from the entry stored under the LoyaltyProgramDependencies class
        // key and injects resourceUtils; an entry of another type makes the cast throw.
        DaggerLoyaltyProgramComponent
            .factory()
            .create(getViewProviders()[LoyaltyProgramDependencies::class.java] as LoyaltyProgramDependencies)
            .inject(this)

        levelImageView = findViewById(R.id.level_image)
        stateImageView = findViewById(R.id.state_image)
        cardView = findViewById(R.id.level_card)
    }

    fun setLevelBackgroundAlpha(alpha: Float) {
        cardView.alpha = alpha
    }

    fun setLevelImageUrl(imageUrl: String) {
        // Blank URLs are ignored, so whatever image was loaded before stays.
        if (!imageUrl.isBlank()) {
            // The URL goes in wrapped in a cache key and is cropped to a circle.
            Glide.with(levelImageView)
                .load(ImageUrlCacheKey(imageUrl))
                .circleCrop()
                .into(levelImageView)
        }
    }

    fun setLevelState(style: LoyaltyLevelStyle) {
        this.style = style
        // A style without iconRes keeps the current state icon, but the style is still stored for
        // the ring colour.
        style.iconRes?.let { iconRes ->
            stateImageView.setImageDrawable(resourceUtils.getDrawable(iconRes))
        }
    }

    /**
     * A null progress changes nothing. The first non-null call runs addProgressView, which adds
     * the CircularProgressView; later calls update that same ring.
     */
    fun setProgress(progress: Float?) {
        if (progress != null) {
            if (progressView == null) addProgressView()
            progressView?.let { progressView ->
                progressView.progressStrokeWidthDp = PROGRESS_STROKE_WIDTH_DP
                progressView.progressBackgroundStrokeWidthDp = PROGRESS_STROKE_WIDTH_DP
                progressView.setProgressBackgroundColor(
                    if (progress == 0f) {
                        resourceUtils.getColor(DesignR.color.progress_empty)
                    } else {
                        ThemeAttributes.resolveTrackColor(progressView.requireThemeContext())
                    }
                )
                progressView.setProgressColor(
                    resourceUtils.getColor(
                        style?.progressColorRes ?: DesignR.color.progress_default
                    )
                )
                progressView.currentProgress = progress
            }
        }
    }

    private fun addProgressView() {
        // The generated id lets ConstraintSet refer to the ring; LayoutParams(0, 0) means
        // match-constraint on both axes, so its size comes from the constraints below.
        progressView = CircularProgressView(context = context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(0, 0)
        }

        // Index childCount puts the ring last, so it is drawn above the card.
        addView(progressView, childCount)

        // Cloning first copies the constraints of the existing children, so applyTo keeps them
        // while adding the ring's.
        ConstraintSet().apply {
            clone(this@LoyaltyLevelView)
            // All four sides are tied to the card's matching sides with PROGRESS_PADDING margins,
            // so the ring fills the card's bounds inset by 4 dp on every side.
            progressView?.let { progressView ->
                connect(
                    progressView.id,
                    ConstraintSet.LEFT,
                    cardView.id,
                    ConstraintSet.LEFT,
                    PROGRESS_PADDING
                )
                connect(
                    progressView.id,
                    ConstraintSet.RIGHT,
                    cardView.id,
                    ConstraintSet.RIGHT,
                    PROGRESS_PADDING
                )
                connect(
                    progressView.id,
                    ConstraintSet.TOP,
                    cardView.id,
                    ConstraintSet.TOP,
                    PROGRESS_PADDING
                )
                connect(
                    progressView.id,
                    ConstraintSet.BOTTOM,
                    cardView.id,
                    ConstraintSet.BOTTOM,
                    PROGRESS_PADDING
                )
            }

            applyTo(this@LoyaltyLevelView)
        }
    }

    companion object {
        /**
         * Used for both the ring and its background track.
         */
        private const val PROGRESS_STROKE_WIDTH_DP = 4

        /**
         * 4 dp converted to pixels once, when the companion object is initialised.
         */
        private val PROGRESS_PADDING = DisplayUtils.dpToPx(4f)
    }
}
