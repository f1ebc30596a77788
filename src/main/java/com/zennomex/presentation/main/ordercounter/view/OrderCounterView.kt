package com.zennomex.presentation.main.ordercounter.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import app.ordercounter.OrderCounterState
import ordercounter.presenter.OrderCounterPresenter
import ordercounter.injection.TrackingOrderView
import app.di.AppComponentHolder
import app.core.resources.ScreenUtils
import javax.inject.Inject
import app.core.mvp.MessageDisplay
import app.core.view.isViewVisible
import app.core.view.replaceWithLongToastText
import app.core.view.setVerticalPadding
import app.core.view.setVisibleState

/**
 * Order counter that fades in and out with its state and forwards clicks to the presenter.
 */
class OrderCounterView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),

        TrackingOrderView {

    private val titleView: TextView
    private val arrowView: ImageView
    private val badgeView: ImageView
    private var toast: Toast? = null

    @Inject
    lateinit var presenter: OrderCounterPresenter

    init {
        inflate(context, R.layout.layout_order_counter, this)
        titleView = findViewById(R.id.order_counter_title)
        arrowView = findViewById(R.id.order_counter_arrow)
        badgeView = findViewById(R.id.order_counter_badge)
        (getContext() as MainActivity).component.orderCounterComponent().inject(this)
        setOnClickListener { presenter.togglePanel() }
        setBackgroundResource(R.drawable.bg_order_counter)
        setVerticalPadding(arrowSpacing)
        // Together with the parent's clipChildren, this lets the arrow and badge draw outside the
        // padded bounds.
        clipChildren = false
        clipToPadding = false
    }

    private fun fadeIn() {
        // Skipped only when the view is already visible and fully opaque. Visibility is set at the
        // start so the fade can be seen.
        if (!isViewVisible() || alpha != 1.0f) {
            // Cancelling first stops a pending fade-out's end action from hiding the view after it
            // fades in.
            animate().cancel()

            animate().alpha(1.0f)
                    .setDuration(ANIMATION_DURATION_MILLIS)

                    .setInterpolator(AccelerateDecelerateInterpolator())

                    .withStartAction { setFadeInFinished(this) }

                    .start()

        }
    }

    private fun fadeOut() {
        // Visibility is cleared only once the fade-out ends.
        if (isViewVisible()) {
            animate().cancel()

            animate().alpha(0.0f)
                    .setDuration(ANIMATION_DURATION_MILLIS)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction { setFadeOutFinished(this) }

                    .start()
        }
    }

    private fun setFadeInFinished(counterView: OrderCounterView) {
        counterView.setVisibleState(true)
    }

    private fun setFadeOutFinished(counterView: OrderCounterView) {
        counterView.setVisibleState(false)
    }

    override fun bindViewModel(viewModel: OrderCounterState) {
        if (viewModel.isVisible) {
            fadeIn()
        } else {
            fadeOut()
        }
        isEnabled = viewModel.isEnabled
        badgeView.setVisibleState(viewModel.isBadgeVisible)
        titleView.text = viewModel.counterText
        arrowView.setImageResource(viewModel.arrowDirection.iconResId)
    }

    override fun showMessage(message: String) {
        (context as? MessageDisplay)?.let {
            it.showMessage(message)
        } ?: run {
            toast = context.replaceWithLongToastText(toast, message)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? ViewGroup)?.clipChildren = false
        presenter.attachView(this, null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView(this)
        // The component is released on every detach, while injection happens only once in init.
        AppComponentHolder.clearOrderCounterRenderer()
    }

    companion object {
        private const val ANIMATION_DURATION_MILLIS = 300L
        /**
         * 5dp converted to pixels once, when the class is loaded.
         */
        private val arrowSpacing = ScreenUtils.dpToPx(5f)
    }

    enum class Direction(@DrawableRes val iconResId: Int) {
        UP(R.drawable.ic_chevron_up_24dp),
        DOWN(R.drawable.ic_chevron_down_24dp)
    }
}
