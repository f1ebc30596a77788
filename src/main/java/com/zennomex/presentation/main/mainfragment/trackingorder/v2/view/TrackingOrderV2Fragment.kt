/*
 * Shows the tracking-order list in a RecyclerView with a stub view whose height comes from window
 * insets. The fragment is the view for TrackingOrderPresenter and the item listener for the
 * adapter. Fields are injected in onAttach, views are looked up in onViewCreated, and the
 * presenter and router are bound there. The presenter then drives the screen through the
 * TrackingOrderV2View callbacks. setupAdapter must run before showItems, onViewHolderBound or
 * onDestroyView, because the lateinit adapter is otherwise unset. onDestroyView releases what
 * onViewCreated set up.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.v2.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import app.core.mvp.BaseFragment
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.entity.CmOrder
import com.zennomex.feature.onboarding.story.presentation.ZoomInOutWindowHolder
import com.zennomex.features.trackingorder.list.items.recycler.adapter.TrackingOrderAdapter
import com.zennomex.features.trackingorder.list.items.recycler.item.TrackingOrderListItem
import com.zennomex.features.trackingorder.list.items.recycler.listener.TrackingOrderItemListener
import com.zennomex.features.trackingorder.list.items.recycler.viewholder.base.TrackingOrderViewHolder
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.trackingorder.v2.presenter.TrackingOrderPresenter
import com.zennomex.presentation.main.mainfragment.trackingorder.v2.view.router.TrackingOrderRouter
import com.zennomex.presentation.main.tracking.features.launch.launcher.TrackingOrderFeatureLauncher
import javax.inject.Inject
import kotlin.reflect.KClass

class TrackingOrderV2Fragment : BaseFragment(), TrackingOrderV2View, TrackingOrderItemListener {
    @Inject
    lateinit var zoomInOutWindowHolder: ZoomInOutWindowHolder
    @Inject
    lateinit var presenter: TrackingOrderPresenter
    @Inject
    lateinit var router: TrackingOrderRouter
    private lateinit var adapter: TrackingOrderAdapter
    private lateinit var stub: View
    private lateinit var recyclerView: RecyclerView

    override fun launchFeature(trackingOrderFeatureLauncher: TrackingOrderFeatureLauncher, listItem: TrackingOrderListItem, order: CmOrder?, x: Int, y: Int) {
        trackingOrderFeatureLauncher.launch(this, listItem, order, x, y)
    }

    override fun onViewHolderBound(viewHolder: TrackingOrderViewHolder, position: Int, x: Int, y: Int) {
        // The item is taken from the adapter's current list by position, so the position must be
        // inside that list.
        presenter.onItemBound(adapter.currentList[position], x, y)
    }

    override fun restorePresenterState(savedState: Bundle) {
        presenter.restoreState(savedState)
    }

    override fun setupAdapter(viewTypes: Map<KClass<*>, Int>, factories: SparseArrayCompat<TrackingOrderViewHolder.Factory>) {
        var context = requireContext()
        adapter = TrackingOrderAdapter(viewTypes, factories, this, context)
        context = requireContext()
        // A LinearLayoutManager built with only a context lays the items out vertically.
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(adapter)
    }

    override fun setStubHeight(height: Int) {
        val layoutParams = stub.layoutParams
        layoutParams.height = height
        stub.layoutParams = layoutParams
        // A height of zero or less hides the stub, and any positive height shows it.
        ViewUtils.setVisible(stub, height > 0)
    }

    /**
     * Injection runs after super.onAttach and before onCreateView, so every injected field is set
     * for all later callbacks. The cast throws unless the host activity is a MainActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (requireActivity() as MainActivity).getMainComponent().inject(this)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Every child fragment attached to this fragment is reported to the router.
        router.onChildFragmentAttached(childFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tracking_order, container, false)
    }

    override fun onDestroyView() {
        // The presenter is detached first, so it stops using this view before the adapter and the
        // window are released.
        presenter.detachView(this)
        adapter.release(recyclerView)
        zoomInOutWindowHolder.setWindow(null)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        // This mirrors onStart: the presenter stops before the superclass call, and it starts
        // after it.
        presenter.onStop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window is null if the fragment has no activity. It is set back to null in
        // onDestroyView.
        zoomInOutWindowHolder.setWindow(activity?.window)
        stub = view.findViewById(R.id.fragment_tracking_order_stub)
        recyclerView = view.findViewById(R.id.fragment_tracking_order_recycler_view)
        // The stub height is derived from the window insets of the root view
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            presenter.onStubHeightChanged(insets.h() * STUB_HEIGHT_INSETS_MULTIPLIER)
            // The value of insets.h() is multiplied by 3, so 24 gives a stub height of 72. The
            // insets are returned unchanged.
            insets
        }
        // The views are found before attachView, so callbacks such as setupAdapter and
        // setStubHeight can use recyclerView and stub.
        presenter.attachView(this, viewStateHolder)
        router.bind(this)
    }

    override fun showItems(listItems: List<TrackingOrderListItem>) {
        adapter.submitList(listItems)
    }

    private companion object {
        /**
         * This is the factor applied to the inset value in the insets listener.
         */
        private const val STUB_HEIGHT_INSETS_MULTIPLIER = 3
    }
}
