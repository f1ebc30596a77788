/*
 * Shows a tariff header (title, struck-through old price, price, high-demand icon, spinner and
 * shadow) that shifts and fades in as content scrolls. Each need-show setter stores a flag and
 * then reapplies the current HeaderState through setState. setState tells the listener first and
 * then sets each child's visibility from the state and the flags. Every child starts transparent
 * in init and appears only once applyScrollOffset sets its alpha.
 */
package com.zennomex.feature.tariffs.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent
import app.core.resources.SchedulerProvider
import io.reactivex.disposables.Disposable
import tariffs.IdResources
import tariffs.LayoutResources
import app.core.view.setStrikethroughText
import app.core.view.setVisibleState

class TariffWithPriceHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * PRICE_VISIBLE shows the price parts allowed by the stored flags; LOADING hides them all and
     * shows only the spinner.
     */
    enum class HeaderState {
        PRICE_VISIBLE, LOADING
    }

    lateinit var appScheduler: SchedulerProvider

    private val titleView: AppCompatTextView
    private val oldPriceView: AppCompatTextView
    private val priceView: AppCompatTextView
    private val loadingView: CircleProgressBarComponent
    private val shadowView: View
    private val highDemandIconView: ImageView
    private var stateSubscription: Disposable? = null

    private var stateChangeListener: ((HeaderState) -> Unit)? = null
    private var currentState: HeaderState? = HeaderState.PRICE_VISIBLE

    /**
     * setState reads these flags only in PRICE_VISIBLE; each setter updates its flag before
     * reapplying the state, so the new value takes effect at once.
     */
    private var priceNeedShow = true
    private var oldPriceNeedShow = false
    private var highDemandIconShown = false

    init {
        inflate(context, LayoutResources.view_tariff_with_price_header, this)
        titleView = findViewById(IdResources.text_title)
        highDemandIconView = findViewById(IdResources.image_high_demand)
        oldPriceView = findViewById(IdResources.text_old_price)
        priceView = findViewById(IdResources.text_price)
        loadingView = findViewById(IdResources.progressbar_loading)
        shadowView = findViewById(IdResources.view_shadow)

        titleView.alpha = 0f
        oldPriceView.alpha = 0f
        highDemandIconView.alpha = 0f
        priceView.alpha = 0f
        loadingView.alpha = 0f
        shadowView.alpha = 0f

        oldPriceView.setStrikethroughText()
    }

    private fun setState(state: HeaderState) {
        // The listener runs before any view changes, on every call, even when the state is
        // unchanged.
        stateChangeListener?.invoke(state)
        when (state) {
            HeaderState.PRICE_VISIBLE -> {
                oldPriceView.setVisibleState(oldPriceNeedShow)
                highDemandIconView.setVisibleState(highDemandIconShown)
                priceView.setVisibleState(priceNeedShow)
                loadingView.setVisibleState(false)
            }
            HeaderState.LOADING -> {
                oldPriceView.setVisibleState(false)
                highDemandIconView.setVisibleState(false)
                priceView.setVisibleState(false)
                loadingView.setVisibleState(true)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Disposing here ends the subscription when the view is detached; a null subscription is
        // skipped.
        stateSubscription?.dispose()
        super.onDetachedFromWindow()
    }

    fun setHighDemandIcon(demandStatusRes: Int?) {
        highDemandIconShown = demandStatusRes != null
        // A null resource only hides the icon, and the previous image stays set.
        demandStatusRes?.let(highDemandIconView::setImageResource)
        // currentState starts as PRICE_VISIBLE, so the visibility is reapplied in that state at
        // once.
        currentState?.let(::setState)
    }

    fun setOldPriceNeedShow(needShow: Boolean) {
        oldPriceNeedShow = needShow
        currentState?.let(::setState)
    }

    fun setOldPriceText(text: String?) {
        oldPriceView.text = text
    }

    fun setOnStateChangeListener(listener: (HeaderState) -> Unit) {
        stateChangeListener = listener
    }

    fun setPriceNeedShow(needShow: Boolean) {
        priceNeedShow = needShow
        currentState?.let(::setState)
    }

    fun setPriceText(text: String?) {
        priceView.text = text
    }

    /**
     * This bypasses priceNeedShow, so the next setState call from any need-show setter overwrites
     * it with the flag's value.
     */
    fun setPriceVisibility(visibility: Int) {
        priceView.visibility = visibility
    }

    fun setTitleText(text: String?) {
        titleView.text = text
    }

    /**
     * Сдвигает элементы заголовка вверх по мере прокрутки и проявляет их.
     */
    fun applyScrollOffset(
        scrollY: Int,
        marginTopDelta: Int,
        startMarginTop: Float
    ) {
        // Example: startMarginTop 100f, marginTopDelta 40, scrollY 20 gives sy 20, topMargin 80
        // and alpha 20/60, about 0.33. A scrollY of 60 is capped at 40, giving topMargin 60 and
        // alpha 40/60, about 0.67. A fractional start such as 100.7f is truncated to 100.
        val sct = startMarginTop.toInt()
        val sy =
            if (scrollY > marginTopDelta) marginTopDelta
            else scrollY
        val topMargin = sct - sy
        // This is a Float division: if startMarginTop equals marginTopDelta it gives Infinity or
        // NaN. A negative scrollY is not capped, so alpha can then drop below 0.
        val alpha = (startMarginTop - topMargin) / (startMarginTop - marginTopDelta)

        (titleView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.topMargin = topMargin
            titleView.layoutParams = this
        }

        (oldPriceView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.topMargin = topMargin
            oldPriceView.layoutParams = this
        }

        (priceView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.topMargin = topMargin
            priceView.layoutParams = this
        }

        (loadingView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.topMargin = topMargin
            loadingView.layoutParams = this
        }

        titleView.alpha = alpha
        oldPriceView.alpha = alpha
        highDemandIconView.alpha = alpha
        priceView.alpha = alpha
        loadingView.alpha = alpha
        // The shadow fades to a fifth of the others; for example, alpha 0.5 gives 0.1.
        shadowView.alpha = alpha / 5
    }

    companion object
}
