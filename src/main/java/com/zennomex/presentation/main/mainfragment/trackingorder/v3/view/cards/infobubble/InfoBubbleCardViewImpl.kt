/*
 * Provides the info-bubble card: a full-width FrameLayout that inflates an information bubble and
 * a discount view. Dependencies are injected during construction. While attached to a window, it
 * is attached to its presenter and observes the lifecycle exposed by TrackingOrderRouter. Those
 * lifecycle events start and stop the presenter and control the discount view's playback and
 * player release.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.infobubble

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zennomex.R
import com.zennomex.di.component.MainScreenComponent
import com.zennomex.core.utils.toast.ToastUtils
import com.zennomex.utils.DimensionUtils2
import com.zennomex.presentation.main.mainfragment.discount.DiscountViewImpl
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.cards.infobubble.InfoBubblePresenter
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.TrackingOrderRouter
import com.zennomex.ui.view.informationbubble.InformationBubbleViewImpl
import javax.inject.Inject

@SuppressLint("ViewConstructor")
class InfoBubbleCardViewImpl(context: Context, mainScreenComponent: MainScreenComponent) :
    FrameLayout(context),
    LifecycleObserver,
    InfoBubbleCard {

    @Inject
    lateinit var presenter: InfoBubblePresenter

    @Inject
    lateinit var trackingOrderRouter: TrackingOrderRouter
    private var toast: Toast? = null

    override val informationBubbleView: InformationBubbleViewImpl

    override val discountView: DiscountViewImpl

    init {
        // Full width, height wrapping the content, with the same horizontal margin on both sides
        // taken from a dimension resource.
        layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            val m = DimensionUtils2.getDimensionPx(context, R.dimen.bs_card_horizontal_margin)
            setMargins(m, 0, m, 0)
        }
        // The layout is inflated into this view before the findViewById calls below, which need
        // its children.
        View.inflate(context, R.layout.item_bs_card_info_bubble, this)
        informationBubbleView = findViewById(R.id.bs_card_info_bubble_main)
        discountView = findViewById(R.id.bs_card_info_bubble_discount)

        // The discount view is injected separately from this card.
        mainScreenComponent.inject(this)
        mainScreenComponent.inject(discountView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // No saved state is passed, so the presenter starts fresh on every attach.
        presenter.attach(this, null)
        // If the router exposes no lifecycle, no start, resume, pause or stop events reach this
        // card.
        trackingOrderRouter.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        // The observer is removed before detaching, so lifecycle events stop reaching the card
        // before the presenter is detached.
        trackingOrderRouter.lifecycle?.removeObserver(this)
        super.onDetachedFromWindow()
        presenter.detach(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onRootFragmentStart() {
        presenter.start()
        discountView.onCloseClicked()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onRootFragmentResume() {
        discountView.resumePlayback()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onRootFragmentPause() {
        discountView.pausePlayback()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onRootFragmentStop() {
        presenter.stop()
        // On stop the player is released, while pause only pauses playback.
        discountView.releasePlayer()
    }

    override fun showMessage(message: String) {
        // The previous toast is passed in and the returned one is kept, so each call hands the
        // last toast back to ToastUtils.
        toast = ToastUtils.showToast(context, toast, message)
    }
}
