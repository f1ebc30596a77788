/*
 * Shows a tariff title with a price that gives way to a circular progress bar while a calculation
 * is loading, and fades and shifts these parts as the host scrolls. The loading flag comes from
 * the injected interactor on the io scheduler and is delivered on the main thread. setState turns
 * it into a State, tells the listener first and then swaps the visibility of the price and the
 * progress bar. The subscription lives between attach and detach, and updateHeaderOffset is driven
 * from outside with scroll positions.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zennomex.R
import com.zennomex.core.util.AppScheduler
import app.rx.subscribeBy
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent
import com.zennomex.domain.order.calculation.interactor.CalculationInteractor
import com.zennomex.presentation.main.MainActivity
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

/**
 * Компонент: заголовок тарифа со стоимостью (и анимацией загрузки)
 */
class TariffWithPriceHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    @Inject
    lateinit var calculationInteractor: CalculationInteractor
    @Inject
    lateinit var appScheduler: AppScheduler
    private val titleView: AppCompatTextView
    private val priceView: AppCompatTextView
    private val progressBar: CircleProgressBarComponent
    private val shadowLine: View
    /**
     * Called with each new state before any visibility changes; only one listener is kept, so a
     * later call replaces it.
     */
    private var stateListener: ((State) -> Unit)? = null
    private var subscription: Disposable? = null

    init {
        inflate(context, R.layout.layout_tariff_with_price_header, this)
        (context as MainActivity).component.inject(this)
        subscribeToCalculationLoading()
        titleView = findViewById(R.id.header_title)
        priceView = findViewById(R.id.header_price)
        progressBar = findViewById(R.id.progress_bar)
        shadowLine = findViewById(R.id.header_shadow_line)
        // All parts start fully transparent until updateHeaderOffset sets their alpha.
        titleView.alpha = 0f
        priceView.alpha = 0f
        progressBar.alpha = 0f
        shadowLine.alpha = 0f
    }

    private fun subscribeToCalculationLoading() {
        // Each emission maps true to LOADING and false to PRICE_VISIBLE. Errors are only logged,
        // and an error ends the stream.
        subscription = calculationInteractor.isCalculationLoading()
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.mainThread)
            .subscribeBy(
                onNext = { isCalculationLoading ->
                    if (isCalculationLoading) setState(State.LOADING) else setState(State.PRICE_VISIBLE)
                },
                onError = Timber::e
            )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is true when there is no subscription or it has been disposed, so the subscription
        // made in init is not doubled on the first attach.
        if (subscription?.isDisposed != false) subscribeToCalculationLoading()
    }

    override fun onDetachedFromWindow() {
        // The subscription is disposed on detach and made again on attach, so the header follows
        // the loading state whenever it is attached.
        subscription?.dispose()
        super.onDetachedFromWindow()
    }

    fun setTitleText(text: String?) {
        titleView.text = text
    }

    fun setPriceText(text: String?) {
        priceView.text = text
    }

    fun setPriceVisibility(visibility: Int) {
        priceView.visibility = visibility
    }

    fun setOnStateChangeListener(listener: (State) -> Unit) {
        stateListener = listener
    }

    fun updateHeaderOffset(childTop: Int, popupHeaderHeight: Int, scrollTo: Float) {
        // maxOffset is scrollTo minus the smaller of childTop and popupHeaderHeight. alpha then
        // equals that smaller value divided by scrollTo minus popupHeaderHeight. With scrollTo
        // 300, popupHeaderHeight 100 and childTop 150, maxOffset is 200 and alpha is 0.5; with
        // childTop 50, maxOffset is 250 and alpha is 0.25.
        val maxOffset = scrollTo.toInt() - if (childTop > popupHeaderHeight) {
            popupHeaderHeight
        } else {
            childTop
        }
        val alpha = (scrollTo - maxOffset) / (scrollTo - popupHeaderHeight)

        (titleView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = maxOffset
        // Setting the same params back makes the view request a new layout, so the changed margin
        // takes effect.
        titleView.layoutParams = titleView.layoutParams

        (priceView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = maxOffset
        priceView.layoutParams = priceView.layoutParams

        (progressBar.layoutParams as ViewGroup.MarginLayoutParams).topMargin = maxOffset
        progressBar.layoutParams = progressBar.layoutParams

        titleView.alpha = alpha
        priceView.alpha = alpha
        progressBar.alpha = alpha
        // The shadow line fades at a fifth of the others, for example 0.1 when alpha is 0.5.
        shadowLine.alpha = alpha / 5
    }

    private fun setState(state: State) {
        stateListener?.invoke(state)
        when (state) {
            State.LOADING -> {
                ViewUtils.setVisible(priceView, false)
                ViewUtils.setVisible(progressBar, true)
            }
            State.PRICE_VISIBLE -> {
                ViewUtils.setVisible(priceView, true)
                ViewUtils.setVisible(progressBar, false)
            }
        }
    }

    enum class State {
        PRICE_VISIBLE,
        LOADING
    }
}
