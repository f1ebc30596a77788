/*
 * Shows one SmartAddressEntity in one of three forms: an icon with a label, an add-favorite entry
 * with a badge and a cutout in the background, or a shimmering loading placeholder. setData first
 * calls reset, then sets the click flags for the item kind, then fills or hides each child.
 * onMeasure normally limits the width to a dimension resource. A long press sets the collapsed
 * flag, which removes that limit, and a two-second CountDownTimer clears the flag and requests
 * layout again. reset runs from setData and on detach, and cancels that timer so it cannot fire
 * for an old item or a detached view.
 */
package com.zennomex.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.zennomex.R
import com.zennomex.core.util.ui.inflate
import app.ui.util.setVisible
import com.zennomex.designsystem.text.SubtitleComponent
import com.zennomex.domain.entity.gallaren.AddFavoriteAddressEntity
import com.zennomex.domain.entity.gallaren.LoadingStubEntity
import com.zennomex.domain.entity.gallaren.SmartAddressEntity
import com.zennomex.domain.entity.gallaren.SuggestAddressEntity
import com.zennomex.utils.dp
import com.zennomex.utils.getDimenPxSize
import com.zennomex.ui.view.GallaRenBackgroundView
import com.facebook.shimmer.ShimmerFrameLayout
import java.util.concurrent.TimeUnit

class SmartAddressWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backgroundView: GallaRenBackgroundView
    private val contentLayout: ConstraintLayout
    private val icon: ImageView
    private val label: SubtitleComponent
    private val loadingShimmer: ShimmerFrameLayout
    private val addBadge: ImageView
    private val discount: SubtitleComponent
    /**
     * Read lazily, so the resource is first looked up on the first measure rather than in the
     * constructor.
     */
    private val maxWidth: Int by lazy {
        context.getDimenPxSize(R.dimen.smart_address_widget_max_width)
    }
    private val loadingStubWidth: Int by lazy {
        context.getDimenPxSize(R.dimen.smart_address_loading_stub_width)
    }
    private val loadingStubLargeWidth: Int by lazy {
        context.getDimenPxSize(R.dimen.smart_address_loading_stub_large_width)
    }
    /**
     * Set only between a long press and either the timer finishing or reset; while it is true,
     * onMeasure puts no limit on the width.
     */
    private var collapsed: Boolean = false
    /**
     * Kept so reset can cancel it; it is null when no hint is running.
     */
    private var timer: CountDownTimer? = null

    init {
        val view = inflate(R.layout.widget_smart_address)
        backgroundView = view.findViewById(R.id.background_view)
        contentLayout = view.findViewById(R.id.content_layout)
        icon = view.findViewById(R.id.icon)
        label = view.findViewById(R.id.label)
        loadingShimmer = view.findViewById(R.id.loading_shimmer)
        addBadge = view.findViewById(R.id.add_badge)
        discount = view.findViewById(R.id.discount)

        // Clipping is turned off so children may draw outside this view's bounds.
        clipChildren = false
        clipToPadding = false
        isClickable = true
        isLongClickable = true
        isFocusable = true

        // Giving the content a higher elevation than the background keeps it drawn above the
        // background view.
        contentLayout.elevation = backgroundView.elevation + elevationOffset

        // A long press lifts the width limit until the timer runs out
        setOnLongClickListener {
            // A long press while the flag is already set is ignored, so the running timer is not
            // replaced; the listener still returns true to consume the press.
            if (!collapsed) {
                collapsed = true

                // The interval equals the whole duration, so onFinish fires once after 2000 ms and
                // onTick is left empty.
                val countDownTimer = object : CountDownTimer(getDelayMillis(), getDelayMillis()) {
                    override fun onTick(millisUntilFinished: Long) = Unit

                    override fun onFinish() {
                        timer = null
                        collapsed = false
                        requestLayout()
                    }
                }
                countDownTimer.start()
                timer = countDownTimer

                // Forces onMeasure to run again with the unlimited width spec.
                requestLayout()
            }
            true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the timer so its onFinish cannot call requestLayout after detach.
        reset()
    }

    /**
     * Only the parent's width spec is replaced; the height spec passes through unchanged. For
     * example, with maxWidth at 300 px and a parent offering EXACTLY 500 px, the widget is
     * measured AT_MOST 300 px; while collapsed it is measured UNSPECIFIED and takes the full width
     * of its content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            if (collapsed) {
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            } else {
                View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST)
            },
            heightMeasureSpec
        )
    }

    override fun setPressed(pressed: Boolean) {
        // The alpha changes only when the pressed state actually flips, so repeated calls with the
        // same value change nothing.
        if (isPressed != pressed) {
            if (pressed) {
                icon.alpha = 0.5f
                addBadge.alpha = 0.5f
            } else {
                icon.alpha = 1.0f
                addBadge.alpha = 1.0f
            }
        }
        super.setPressed(pressed)
    }

    fun setData(smartAddress: SmartAddressEntity) {
        // Clears any width hint left from the previous item before the new one is shown.
        reset()
        setViewFlags(smartAddress)
        when (smartAddress) {
            is SuggestAddressEntity -> {
                val iconId = smartAddress.address.addressSpec
                    .getIconFor(R.drawable.ic_history)
                icon.setImageResource(iconId)

                label.text = smartAddress.addressLabel

                icon.setVisible(true)
                label.setVisible(true)
                setDiscountState(smartAddress.discountPercentValue)
                setAddBadgeVisible(false)
                updateLoadingStub(false, false)
            }
            is AddFavoriteAddressEntity -> {
                val iconId = smartAddress.addressSpec
                    .getIconFor(R.drawable.ic_favorite)
                val labelText = smartAddress.addressSpec
                    .getAddressTypeOr(R.string.favorite_address)

                icon.setImageResource(iconId)
                label.setText(labelText)

                icon.setVisible(true)
                label.setVisible(true)
                setDiscountState(smartAddress.discountPercentValue)
                setAddBadgeVisible(true)
                updateLoadingStub(false, false)
            }
            is LoadingStubEntity -> {
                icon.setImageDrawable(null)
                label.text = null

                icon.setVisible(false)
                label.setVisible(false)
                // A null percent hides the discount text and clears it.
                setDiscountState(null)
                setAddBadgeVisible(false)
                updateLoadingStub(true, smartAddress.isLarge)
            }
        }
    }

    private fun setDiscountState(percent: Int?) {
        if (percent != null) {
            discount.text = formatDiscount(percent)
            discount.setVisible(true)
        } else {
            discount.text = null
            discount.setVisible(false)
        }
    }

    private fun formatDiscount(percent: Int): String {
        val format = resources.getString(R.string.discount_percent_format)
        // The resource string must hold a placeholder that accepts an Int; it is read again from
        // resources on every call.
        return String.format(format, percent)
    }

    private fun setAddBadgeVisible(visible: Boolean) {
        // The background cutout and the badge are switched together so they always match.
        backgroundView.showCutout = visible
        addBadge.setVisible(visible)
    }

    private fun updateLoadingStub(visible: Boolean, large: Boolean) {
        // The width is set even when the stub is being hidden, so the next time it is shown it
        // already has the right size.
        loadingShimmer.updateLayoutParams {
            width = if (large) loadingStubLargeWidth else loadingStubWidth
        }
        loadingShimmer.setVisible(visible)
        if (visible) {
            loadingShimmer.startShimmer()
        } else {
            loadingShimmer.stopShimmer()
        }
    }

    /**
     * Only suggestions accept long clicks, so only they can start the width hint; the loading stub
     * takes no clicks but stays focusable.
     */
    private fun setViewFlags(item: SmartAddressEntity) {
        when(item) {
            is SuggestAddressEntity -> {
                isClickable = true
                isLongClickable = true
                isFocusable = true
            }
            is AddFavoriteAddressEntity -> {
                isClickable = true
                isLongClickable = false
                isFocusable = true
            }
            is LoadingStubEntity -> {
                isClickable = false
                isLongClickable = false
                isFocusable = true
            }
        }
    }

    /**
     * No layout is requested here, so the restored width limit takes effect at the next measure
     * pass.
     */
    fun reset() {
        collapsed = false
        timer?.cancel()
        timer = null
    }

    private companion object {
        private val elevationOffset = 1f.dp
        /**
         * Two seconds, which is 2000 ms, used as both the duration and the interval of the
         * long-press timer.
         */
        private val hintDurationMillis = TimeUnit.SECONDS.toMillis(2)

        fun getDelayMillis() = hintDurationMillis
    }
}
