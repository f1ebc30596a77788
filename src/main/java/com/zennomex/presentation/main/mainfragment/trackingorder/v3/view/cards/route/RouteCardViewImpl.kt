/*
 * Shows the route card on the order tracking screen: a list of route points, a button to add a
 * point, a progress indicator and an overlay over the list. Construction runs in declaration
 * order, so the layout is inflated first, then the child views are looked up, then dependencies
 * are injected and the adapter is wired. While the card is attached to a window, the presenter is
 * attached and drives the card through the setter methods. On detach it is detached again.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.route

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import app.core.resources.ResourceProvider
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.di.component.MainScreenComponent
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.cards.route.RoutePresenter
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.TrackingOrderRouter
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.TrackingOrderView
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.TrackingOrderCard
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.route.adapter.RouteCardAdapter
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.route.adapter.RoutePoint
import javax.inject.Inject

/**
 * The only constructor takes an injection component, so the view cannot be built by inflating it
 * from XML.
 */
@SuppressLint("ViewConstructor")
class RouteCardViewImpl(context: Context, mainScreenComponent: MainScreenComponent) :
    TrackingOrderCard(context),
    LifecycleObserver,
    RouteCardView,
    TrackingOrderView {

    init {
        // The layout has to be inflated before the view properties below look up its children
        View.inflate(context, R.layout.item_bs_card_route, this)
    }

    private val addNewPointButton: View = rootView.findViewById(R.id.bs_card_route_add_point_button)
    private val recyclerView: RecyclerView = rootView.findViewById(R.id.bs_card_route_recycler)
    private val recyclerViewOverlay: View =
        rootView.findViewById(R.id.bs_card_route_recycler_overlay)
    private val progressView: View = rootView.findViewById(R.id.bs_card_route_progress)

    @Inject
    lateinit var presenter: RoutePresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var trackingOrderRouter: TrackingOrderRouter

    private lateinit var adapter: RouteCardAdapter

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaches the router first, then hands the presenter this card together with the router's
        // card navigator.
        trackingOrderRouter.attach(this)
        presenter.attach(this, trackingOrderRouter.cardNavigator)
    }

    override fun onDetachedFromWindow() {
        // Detaches the presenter before the view itself is torn down, in the reverse order of
        // attaching.
        presenter.detach(this)
        super.onDetachedFromWindow()
    }

    override fun restoreState(bundle: Bundle) {
        presenter.restoreState(bundle)
    }

    /**
     * Runs after the child view lookups above. Injection has to come first here because the card
     * style and the adapter use the injected resource provider and presenter.
     */
    init {
        mainScreenComponent.inject(this)

        applyCardStyle()

        adapter = RouteCardAdapter(resourceUtils, presenter)
        recyclerView.adapter = adapter
        addNewPointButton.setOnClickListener { presenter.onAddNewPointClicked() }
    }

    private fun applyCardStyle() {
        setCardBackgroundColor(resourceUtils.getColor(android.R.color.white))
        radius = resourceUtils.getDimension(R.dimen.bs_card_corner_radius)
    }

    private companion object {}

    override fun setAddNewPointButtonVisible(visible: Boolean) {
        // Uses INVISIBLE rather than GONE, so the button keeps its place in the layout when
        // hidden.
        addNewPointButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setProgressViewVisible(visible: Boolean) {
        ViewUtils.setVisible(progressView, visible)
    }

    override fun setRoutePoints(items: List<RoutePoint>) {
        adapter.setItems(items)
    }

    override fun setRecyclerViewEnabled(enabled: Boolean) {
        // When disabled, the overlay is shown over the list and the list is dimmed to 30% opacity.
        // When enabled, the overlay is hidden and full opacity is restored.
        ViewUtils.setVisible(recyclerViewOverlay, !enabled)
        recyclerView.alpha = if (enabled) 1F else 0.3F
    }

}
