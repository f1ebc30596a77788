/*
 * Shows the user's orders in a RecyclerView and forwards taps on an order to OrdersViewModel.
 * onCreate injects the dependencies through the host MainActivity's component. That must happen
 * before the view model or resourceUtils is first used. onViewCreated then builds the adapter and
 * list, and render replaces the adapter's items with each new state. A NoOrdersProvider event
 * opens the order history screen, and the base class handles every other event.
 */
package com.zennomex.presentation.orders.view

import androidx.core.view.WindowInsetsCompat
import app.core.resources.dpToPx
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import com.zennomex.R
import com.zennomex.core.util.viewModelFromProvider
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.orders.viewmodel.OrdersViewModel
import app.android.extensions.doOnApplyWindowInsets
import dagger.internal.Provider
import ui.widget.BottomDividerDecoration
import app.ui.mvvm.BaseFragment
import app.ui.mvvm.ScreenAction
import app.orders2.NoOrdersProvider
import app.orders2.OrderItemViewModelBase
import app.orders2.OrdersViewState
import app.order.helpers.SystemActionsHelper
import app.resids.OrdersView
import order.list.OrderListAdapter
import app.core3.ResourceProvider
import app.binding.FragmentOrdersBinding

class OrdersFragment : BaseFragment<OrdersViewState>(), OrdersView {

    /**
     * These are set by injection in onCreate. The view model delegate reads viewModelProvider, so
     * it depends on that injection having run.
     */
    lateinit var viewModelProvider: Provider<OrdersViewModel>
    lateinit var router: SystemActionsHelper
    lateinit var resourceUtils: ResourceProvider
    private lateinit var viewBinding: FragmentOrdersBinding

    /**
     * This is null until onViewCreated, so a render that arrives earlier changes nothing.
     */
    private var adapter: OrderListAdapter? = null

    override val viewModel: OrdersViewModel by viewModelFromProvider { viewModelProvider.get() }

    override fun handleEvent(event: ScreenAction) {
        when (event) {
            // If the fragment is detached, activity is null and no history screen is started.
            NoOrdersProvider -> activity?.let { startActivity(HistoryOrdersActivity.createIntent(it)) }
            else -> super.handleEvent(event)
        }
    }

    override fun render(viewState: OrdersViewState) {
        // The item list is rebuilt from scratch on each render, and the adapter receives a new
        // list every time.
        val orderItems = mutableListOf<OrderItemViewModelBase>().apply {
            addAll(viewState.zennomexOrderItemViewModels)
            viewState.deliveryClubOrderItemViewModel
        }
        adapter?.setItems(orderItems)
    }

    override fun onOrderClick(order: OrderItemViewModelBase) {
        viewModel.onItemClick(order)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host is not MainActivity. Injecting here runs
        // before onCreateView and onViewCreated, which need the injected fields.
        setHasOptionsMenu(true)
        (requireActivity() as MainActivity).mainScreenComponent.getOrdersInjector().injectOrdersFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View {
        // The binding is not attached to the container because the fragment attaches the returned
        // root itself. The binding is kept for onViewCreated.
        return FragmentOrdersBinding.inflate(inflater, container, false)
            .also { viewBinding = it }
            .root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter receives this fragment as its OrdersView, and taps come back through
        // onOrderClick. A new adapter is made each time the view is created.
        adapter = OrderListAdapter(this, resourceUtils)
        viewBinding.ordersList.layoutManager = LinearLayoutManager(view.context)
        viewBinding.ordersList.adapter = adapter
        viewBinding.ordersList.addItemDecoration(BottomDividerDecoration(view.context, R.drawable.divider_drawable))
        // Top padding is the status bar inset plus 60dp. For example, at density 2 with a 48px
        // inset, the padding is 48 + 120 = 168px. It is recomputed every time insets are applied.
        viewBinding.root.doOnApplyWindowInsets { view, insets ->
            val totalInsectPadding = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top + dpToPx(60)
            // Only the top padding changes. The start, end and bottom padding stay as they are.
            viewBinding.root.updatePadding(top = totalInsectPadding)
        }
    }
}
