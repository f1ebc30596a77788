/*
 * Shows one smart-address chip. bind picks the icon, title and subtitle from one of three entity
 * kinds, and turns on shimmer placeholders for the loading kind. onMeasure caps the width at a
 * dimension-based maximum unless the blocked flag is set. A long click sets that flag and starts a
 * two-second BlockTimer, whose onFinish clears it and asks for a new layout. The widget, the timer
 * and the companion handler all share blocked and blockTimer, and cancelBlockTimer resets both on
 * every bind and on detach.
 */
package com.zennomex.feature.address.smart.presentation.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.places.OriginType as AddressSource2
import app.places.AddressType as FavoriteAddressType
import com.zennomex.feature.address.smart.domain.entity.AddFavoriteAddressEntity
import com.zennomex.feature.address.smart.domain.entity.LoadingStubEntity
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import com.zennomex.feature.address.smart.domain.entity.SuggestAddressEntity
import common.Strings
import databinding.SmartAddressWidgetBinding
import app.ui.shadow.ShadowRippleDrawable
import gallaren.Attrs
import gallaren.Dimens
import gallaren.Drawables
import tgf.core.addresses.entity.AddressEntity
import app.ui.theme.getThemeAttrForContext
import app.core.resources.ScreenUtils
import app.core.resources.getDimensionPixelSize3
import app.core.view.setVisibleState
import java.util.concurrent.TimeUnit

class SmartAddressWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** Состояние блокировки виджета. */
    private var blocked = false
    /**
     * Non-null only from a long click until the timer finishes or cancelBlockTimer runs; kept so
     * the countdown can be cancelled.
     */
    private var blockTimer: CountDownTimer? = null
    private val binding: SmartAddressWidgetBinding =
        SmartAddressWidgetBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Lazy, so the dimension is read once, on the first measure pass.
     */
    private val widgetMaxWidth: Int by lazy { computeMaxWidth(context) }

    init {
        // Lets children, such as the icon's shadow background, draw past their own bounds and into
        // the padding.
        clipChildren = false
        clipToPadding = false
        isClickable = true
        isLongClickable = true
        isFocusable = true
        val padding = context.getDimensionPixelSize3(Dimens.smartAddressPadding)
        setPadding(padding, padding, padding, padding)
        binding.icon.background = ShadowRippleDrawable(context.getThemeAttrForContext(Attrs.iconBackground))
        // The handler returns true, so the long press is consumed and does not fall through to a
        // click.
        setOnLongClickListener { view -> onWidgetLongClick(this, view) }
    }

    /**
     * Clears the flag but does not request layout, so the width cap comes back only on the next
     * measure pass.
     */
    fun cancelBlockTimer() {
        blocked = false
        blockTimer?.cancel()
        blockTimer = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelBlockTimer()
    }

    fun bind(smartAddress: SmartAddressEntity, cashbackPercent: String?) {
        // Stops a timer left from an earlier binding, so a reused view starts with the width cap
        // in force.
        cancelBlockTimer()
        setViewFlags(smartAddress)
        when (smartAddress) {
            is SuggestAddressEntity -> {
                val addressIconRes = getAddressIconRes(smartAddress.address)
                binding.icon.setVisibleState(true)
                binding.icon.setImageResource(addressIconRes)
                binding.subtitle.setVisibleState(true)
                // A favourite (a labelled address) shows the label as the title and the short text below it.
                // Otherwise the title is hidden and the full text goes into the subtitle.
                if (smartAddress.address.spec == AddressSource2.FAVORITE) {
                    binding.title.setVisibleState(true)
                    binding.title.text = smartAddress.addressLabel
                    binding.subtitle.text = smartAddress.address.getShortText()
                } else {
                    binding.title.setVisibleState(false)
                    binding.subtitle.text = smartAddress.address.getFullText()
                }
                setLoadingStubState(false)
            }
            is AddFavoriteAddressEntity -> {
                binding.icon.setVisibleState(true)
                binding.icon.setImageResource(getFavoriteIconRes(smartAddress.addressType))
                binding.title.setVisibleState(true)
                binding.title.setText(getFavoriteTitleRes(smartAddress.addressType))
                binding.subtitle.setVisibleState(false)
                setLoadingStubState(false)
            }
            is LoadingStubEntity -> {
                binding.icon.setVisibleState(false)
                binding.title.setVisibleState(false)
                binding.subtitle.setVisibleState(false)
                // Clears the old icon and title so they cannot reappear later; the subtitle text
                // is only hidden, not cleared.
                binding.icon.setImageDrawable(null)
                binding.title.text = null
                setLoadingStubState(true)
            }
        }
    }

    /**
     * The parent's width spec is ignored. If smartAddressMaxWidth gives 300 px, children are
     * measured with AT_MOST 300. While blocked, UNSPECIFIED with size 0 lets the content take its
     * natural width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            if (blocked) {
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            } else {
                MeasureSpec.makeMeasureSpec(widgetMaxWidth, MeasureSpec.AT_MOST)
            },
            heightMeasureSpec
        )
    }

    override fun setPressed(pressed: Boolean) {
        // Alpha changes only on a real transition, so repeated setPressed calls with the same
        // value leave it alone.
        if (isPressed != pressed) {
            if (pressed) binding.icon.alpha = 0.5f else binding.icon.alpha = 1f
        }
        super.setPressed(pressed)
    }

    /**
     * Shimmer animation starts and stops together with visibility, so hidden placeholders do not
     * keep animating.
     */
    private fun setLoadingStubState(show: Boolean) {
        binding.loadingShimmerIcon.setVisibleState(show)
        binding.loadingShimmerTitle.setVisibleState(show)
        binding.loadingShimmerSubtitle.setVisibleState(show)
        if (show) {
            binding.loadingShimmerIcon.startShimmer()
            binding.loadingShimmerTitle.startShimmer()
            binding.loadingShimmerSubtitle.startShimmer()
        } else {
            binding.loadingShimmerIcon.stopShimmer()
            binding.loadingShimmerTitle.stopShimmer()
            binding.loadingShimmerSubtitle.stopShimmer()
        }
    }

    /**
     * The loading stub cannot be clicked or long-clicked but stays focusable. The add-favourite
     * entry cannot be long-clicked, so it can never lift the width cap.
     */
    private fun setViewFlags(smartAddress: SmartAddressEntity) {
        when (smartAddress) {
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
     * Favourite addresses reuse the favourite-type icon mapping, last-used addresses get the
     * recent icon, and every other spec gets the default icon.
     */
    private fun getAddressIconRes(address: AddressEntity): Int = when (address.spec) {
        AddressSource2.FAVORITE -> getFavoriteIconRes(address.favoriteAddressType)
        AddressSource2.LAST_ADDRESS -> Drawables.icAddressRecent
        else -> Drawables.icAddressDefault
    }

    private fun getFavoriteIconRes(favoriteAddressType: FavoriteAddressType): Int = when (favoriteAddressType) {
        FavoriteAddressType.UNKNOWN -> Drawables.icAddressDefault
        FavoriteAddressType.HOME -> Drawables.icAddressHome
        FavoriteAddressType.JOB -> Drawables.icAddressJob
    }

    private fun getFavoriteTitleRes(favoriteAddressType: FavoriteAddressType): Int = when (favoriteAddressType) {
        FavoriteAddressType.UNKNOWN -> Strings.favoriteAddressOther
        FavoriteAddressType.HOME -> Strings.favoriteAddressHome
        FavoriteAddressType.JOB -> Strings.favoriteAddressJob
    }

    /**
     * Interval equals duration, so onTick does nothing useful and only onFinish matters. The timer
     * holds a strong reference to the widget until it finishes or is cancelled.
     */
    private class BlockTimer(private val widget: SmartAddressWidget, millis: Long, interval: Long) :
        CountDownTimer(millis, interval) {

        override fun onTick(millisUntilFinished: Long) = Unit

        override fun onFinish() {
            // Clears the field before requestLayout, so the new measure pass sees both the flag
            // and the timer reset.
            widget.blockTimer = null
            widget.blocked = false
            widget.requestLayout()
        }
    }

    private companion object {
        private val strokeWidthPx: Int = ScreenUtils.dpToPx(1f)

        /**
         * 2 seconds, that is 2000 ms, used as both the countdown length and the tick interval.
         */
        val blockDurationMillis: Long = TimeUnit.SECONDS.toMillis(2L)

        private fun computeMaxWidth(context: Context): Int =
            context.getDimensionPixelSize3(Dimens.smartAddressMaxWidth)

        // Long click lifts the width limit until the timer finishes.
        private fun onWidgetLongClick(widget: SmartAddressWidget, view: View): Boolean {
            // Long presses while already blocked neither restart nor extend the timer, but they
            // are still consumed.
            if (!widget.blocked) {
                widget.blocked = true
                widget.blockTimer = BlockTimer(widget, blockDurationMillis, blockDurationMillis).apply { start() }
                widget.requestLayout()
            }
            return true
        }
    }
}
