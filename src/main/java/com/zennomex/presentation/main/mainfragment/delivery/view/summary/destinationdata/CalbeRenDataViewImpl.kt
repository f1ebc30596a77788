/*
 * Shows a reorderable list of delivery points in a RecyclerView and acts as the DeliveryPointsView
 * that DestinationDataPresenter drives. Setup happens in init: the layout is inflated, the
 * presenter and resourceUtils are injected through MainActivity's component, and an adapter is
 * built that sends item clicks and moves to the presenter. The presenter is bound only while the
 * view is in a window. It pushes list data, item moves, background fades and short messages back
 * through the overridden methods.
 */
package com.zennomex.presentation.main.mainfragment.delivery.view.summary.destinationdata

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import app.spacing.SpacingItemDecoration
import app.delivery3.DeliveryPointsAdapter
import app.delivery3.DeliveryPointsView
import app.destination.DestinationDataPresenter
import app.destination.DestinationDataViewModel
import app.core.resources.ResourceProvider
import app.core.resources.ScreenUtils.dpToPx as dpToPixels
import app.core.view.replaceWithShortToastText

class CalbeRenDataViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DeliveryPointsView {

    lateinit var presenter: DestinationDataPresenter

    lateinit var resourceUtils: ResourceProvider

    private val recyclerView: RecyclerView
    private val adapter: DeliveryPointsAdapter
    private var toast: Toast? = null

    /**
     * Last background alpha applied, in the 0–255 range of a drawable. It starts at 0, so the
     * first fade always begins from transparent.
     */
    private var currentAlpha = 0
    private var alphaAnimator: ValueAnimator? = null

    override fun moveItem(oldPosition: Int, newPosition: Int) {
        adapter.moveItem(oldPosition, newPosition)
    }

    override fun animateAlpha(value: Int, animationDuration: Long) {
        // Cancels any running fade so two animators never set the alpha at once. Because
        // currentAlpha is updated on every frame, the new fade picks up where the old one stopped:
        // a 0→255 fade cut off at 128 followed by animateAlpha(0) runs 128→0.
        alphaAnimator?.cancel()
        alphaAnimator = ValueAnimator.ofInt(currentAlpha, value).apply {
            addUpdateListener { animation ->
                currentAlpha = animation.animatedValue as Int
                background = background.apply { alpha = currentAlpha }
            }
            duration = animationDuration
            start()
        }
    }

    override fun showMessage(message: String) {
        // The previous Toast is handed in, and the returned one is kept for the next call.
        toast = context.replaceWithShortToastText(toast, message)
    }

    init {
        View.inflate(context, R.layout.view_delivery_destinations_data2, this)
        // Injects presenter and resourceUtils
        (context as MainActivity).mainScreenComponent.inject(this)
        recyclerView = findViewById(R.id.delivery_data_list)

        adapter = DeliveryPointsAdapter(
            recyclerView,
            resourceUtils,
            presenter::onItemClicked,
            presenter::onItemMoved
        )

        // Children are allowed to draw outside this view's bounds.
        clipChildren = false
        setBackgroundResource(R.drawable.bg_delivery_destinations)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CalbeRenDataViewImpl.adapter
            // Adds 16 dp of vertical spacing between items, converted to pixels for the current
            // screen.
            addItemDecoration(SpacingItemDecoration(verticalSpacingPx = dpToPixels(SCROLL_INDENT_DP)))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this, null)
    }

    override fun onDetachedFromWindow() {
        presenter.detachView(this)
        super.onDetachedFromWindow()
    }

    override fun setData(data: List<DestinationDataViewModel>) {
        adapter.setItems(data)
    }

    private companion object {
        const val SCROLL_INDENT_DP = 16f
    }
}
