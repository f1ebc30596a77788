/*
 * Shows one order history tab as a RecyclerView of order cards driven by an injected presenter.
 * newInstance puts the order type and select mode in the arguments. onCreateView builds the list
 * and adapter, whose card callbacks and paging go to the presenter, and onViewCreated attaches
 * this view and passes the type on. The presenter answers through showState, which switches
 * between the error/loading container and the list, and through button and navigation calls keyed
 * by adapter position.
 */
package app.orderhistory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.core.resources.withArguments
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import app.feature.toggle.FeatureToggleStore
import app.history.DownloadErrorState
import app.history.EmptyHistory
import app.history.ErrorState
import app.history.HistoryOrderState
import app.history.HistoryOrderType
import app.history.LoadedHistory
import app.ordercancel.BaseOrderCancelFragment
import app.order.map.OrderMapRenderer as HistoryOrderMapHelper
import app.order.map.OrderRef.WithPosition as HistoryOrderButtonClickFrom
import telvovik.Destination as ScreenType
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import com.zennomex.R
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoActivity
import dialog.InfoDialogFragment
import historyorders.HistoryOrdersView
import javax.inject.Inject
import ui.dimens.Dimens

class HistoryOrderFragment : BaseOrderCancelFragment<HistoryOrderButtonClickFrom>(), HistoryOrderView {
    @Inject
    lateinit var presenter: HistoryOrdersView

    @Inject
    lateinit var historyOrderMapHelper: HistoryOrderMapHelper

    /**
     * Listener slots filled in onCreateView; each one is null until then, and the config overrides
     * below return them as they are.
     */
    private var cancelDialogSlot: InfoDialogFragment.Listener? = null
    private var deleteDialogSlot: InfoDialogFragment.Listener? = null
    private var repeatDialogSlot: InfoDialogFragment.Listener? = null
    private var errorDialogSlot: InfoDialogFragment.Listener? = null

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var priceFormat: PriceFormatter

    @Inject
    lateinit var featureToggleStore: FeatureToggleStore

    private lateinit var ordersList: RecyclerView

    private lateinit var ordersAdapter: OrderHistoryAdapter

    private lateinit var errorOrLoadingContainer: View
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var loadingFailText: TextView
    private lateinit var retryButton: TextView

    /**
     * Each dialog config gives the base class the listener in one slot: delete for deletion, the
     * repeat slot for delayed refund, the error slot for driver blocking.
     */
    override fun deleteOrderDialogConfig(): InfoDialogFragment.Listener? = deleteDialogSlot

    override fun delayedRefundDialogConfig(): InfoDialogFragment.Listener? = repeatDialogSlot

    override fun blockDriverDialogConfig(): InfoDialogFragment.Listener? = errorDialogSlot

    override fun cancelOrderDialogConfig(): InfoDialogFragment.Listener? = cancelDialogSlot

    /**
     * Presenter state is written into the given bundle by the presenter itself.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override val priceFormatter: PriceFormatter get() = priceFormat

    override val stringProvider: ResourceProvider get() = resourceUtils

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Shared elements of the scene transition in openOrderDetails are drawn in the window's
        // own hierarchy rather than its overlay, and the window runs no exit or reenter transition
        // of its own.
        activity?.window?.apply {
            sharedElementsUseOverlay = false
            exitTransition = null
            reenterTransition = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before onCreateView reads presenter, historyOrderMapHelper and
        // resourceUtils; reading a lateinit field earlier would throw.
        AppComponentHolder.getHistoryInjector()
            .injectHistoryOrderFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or one that is not a HistoryOrderType, falls back to ALL, and a
        // missing select mode falls back to false.
        val type = (arguments?.getSerializable("history_order_type") as? HistoryOrderType)
            ?: HistoryOrderType.ALL
        val selectMode = arguments?.getBoolean("select_mode") ?: false
        // The view is attached, with the base class's saved presenter state, before the type is
        // set; onDestroyView detaches it again.
        presenter.attachView(this, savedPresenterState)
        presenter.setOrderType(type, selectMode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_order_history, container, false)
        // Card callbacks are presenter method references: image updates, two button clicks that
        // both go to onButtonClick, delete and repeat.
        val orderCardListeners = OrderCardListeners(
            presenter::updateOrderImage,
            presenter::onButtonClick,
            presenter::onButtonClick,
            presenter::onDeleteButtonClick,
            presenter::onRepeatButtonClick
        )
        // The adapter gets presenter::loadMore as its paging callback, plus the map renderer and
        // resources.
        ordersAdapter = OrderHistoryAdapter(orderCardListeners, presenter::loadMore, historyOrderMapHelper, resourceUtils)
        ordersList = root.findViewById(R.id.order_history_orders_list)
        // A fixed size tells RecyclerView that item changes never resize the list itself, so it
        // can skip a full layout on updates.
        ordersList.setHasFixedSize(true)
        ordersList.layoutManager = LinearLayoutManager(ordersList.context)
        ordersList.adapter = ordersAdapter
        errorOrLoadingContainer = root.findViewById(R.id.error_or_loading_view)
        loadingProgressBar = root.findViewById(R.id.loading_progress_bar)
        loadingFailText = root.findViewById(R.id.loading_fail_text)
        retryButton = root.findViewById(R.id.retry_btn)
        // Retry is visible only in DownloadErrorState and asks the presenter to load again.
        retryButton.setOnSingleClick { presenter.reload() }

        setCancelDialogSlot(object : InfoDialogFragment.Listener {
            override fun onPositiveClick(dialogTag: String?) {
                presenter.onCancelOrderConfirmed()
            }
        })
        setDeleteDialogSlot(object : InfoDialogFragment.Listener {
            override fun onPositiveClick(dialogTag: String?) {
                presenter.onDeleteOrderConfirmed()
            }
        })
        // The repeat listener overrides the dismiss callback, not the positive click, so
        // onRepeatOrderConfirmed comes from the dialog's dismissal.
        setRepeatDialogSlot(object : InfoDialogFragment.Listener {
            override fun onDialogDismissed(dialogTag: String?) {
                presenter.onRepeatOrderConfirmed()
            }
        })
        root.setInsetsListener { view, insets ->
            applyInsetsPadding(view, insets)
        }
        return root
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    private fun applyInsetsPadding(view: View, insets: WindowInsetsCompat) {
        // Bottom padding is the keyboard height plus 12 dp, and the other sides keep their values.
        // With the keyboard hidden (0 px) on a 2x screen this gives 24 px; with a 600 px keyboard
        // it gives 624 px.
        val bottomOffset = insets.getImeInsets().bottom + Dimens.dpToPx(12)
        ordersList.setPadding(
            ordersList.paddingLeft,
            ordersList.paddingTop,
            ordersList.paddingRight,
            bottomOffset
        )
    }

    override fun showButtonLoading(isLoading: Boolean, buttonClickFrom: HistoryOrderButtonClickFrom) {
        // The card is found by the position the presenter passed, and nothing happens if it is off
        // screen or is not an OrderViewHolder. This method drives the left button and
        // showButtonProgress the right one.
        val holder = ordersList.findViewHolderForAdapterPosition(buttonClickFrom.position)
        (holder as? OrderViewHolder)?.setLeftButtonLoading(isLoading)
    }

    override fun showButtonProgress(isLoading: Boolean, buttonClickFrom: HistoryOrderButtonClickFrom) {
        val holder = ordersList.findViewHolderForAdapterPosition(buttonClickFrom.position)
        (holder as? OrderViewHolder)?.setRightButtonLoading(isLoading)
    }

    override fun showLoading() {
    }

    override fun onPause() {
        super.onPause()
        // The animator is dropped while paused and a new one is set on resume, so list updates
        // that arrive in the background apply without animation.
        ordersList.itemAnimator = null
    }

    override fun onResume() {
        super.onResume()
        ordersList.itemAnimator = DefaultItemAnimator()
    }

    override fun openOrderDetails(orderId: Long, adapterPosition: Int) {
        // The shared elements of the card at adapterPosition form the scene transition into
        // HistoryOrderInfoActivity, which opens with TRIP_LIST as its source screen.
        val orderViewHolder = ordersList.findViewHolderForAdapterPosition(adapterPosition) as OrderViewHolder
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            requireActivity(), *orderViewHolder.getSharedElements()
        )
        startActivity(
            HistoryOrderInfoActivity.createIntent(requireActivity(), orderId, ScreenType.TRIP_LIST),
            options.toBundle()
        )
    }

    /**
     * This overload opens the support chat for the order in the given city, tagged HISTORY_ORDER,
     * and does nothing once the fragment is detached.
     */
    override fun openOrderDetails(cityId: Int, orderId: Long) {
        activity?.let { activity ->
            startActivity(
                SupportChatActivity.createIntent(
                    activity,
                    cityId,
                    orderId,
                    SupportScreenNewArgs.Source2.HISTORY_ORDER
                )
            )
        }
    }

    override fun showState(state: HistoryOrderState) {
        when (state) {
            is ErrorState -> {
                // On error the message text shows with no retry or spinner and the list is hidden;
                // the activity is told the orders are empty if it is a HistoryOrderHost.
                loadingFailText.setVisibleState(true)
                loadingFailText.text = state.message
                retryButton.setVisibleState(false)
                loadingProgressBar.setVisibleState(false)
                errorOrLoadingContainer.setVisibleState(true)
                ordersList.setVisibleState(false)
                (activity as? HistoryOrderHost)?.onOrdersEmpty()
            }
            // A download error shows a fixed error text plus the retry button.
            DownloadErrorState -> {
                loadingFailText.setVisibleState(true)
                loadingFailText.setText(R.string.error_download)
                retryButton.setVisibleState(true)
                loadingProgressBar.setVisibleState(false)
                errorOrLoadingContainer.setVisibleState(true)
                ordersList.setVisibleState(false)
            }
            // Empty history shows only the spinner in the container, with the text and retry
            // hidden.
            EmptyHistory -> {
                loadingFailText.setVisibleState(false)
                retryButton.setVisibleState(false)
                loadingProgressBar.setVisibleState(true)
                errorOrLoadingContainer.setVisibleState(true)
                ordersList.setVisibleState(false)
            }
            is LoadedHistory -> {
                errorOrLoadingContainer.setVisibleState(false)
                // The first visible position is read before submitting, because new data can shift
                // it; -1 means there is no layout manager or no visible item. For example, 0
                // scrolls back to the top after submit, while 4 leaves the scroll as it is.
                val layoutManager = ordersList.layoutManager as? LinearLayoutManager
                val position = layoutManager?.findFirstVisibleItemPosition() ?: -1
                ordersList.setVisibleState(true)
                ordersAdapter.submitOrders(state.orders, state.hasMore)
                // Keep the list pinned to the top when it was already there
                if (position == 0) {
                    ordersList.scrollToPosition(0)
                }
            }
        }
    }


    /**
     * These slot setters are called from onCreateView, and passing null clears a slot.
     */
    protected fun setDeleteDialogSlot(listener: InfoDialogFragment.Listener?) {
        deleteDialogSlot = listener
    }

    protected fun setRepeatDialogSlot(listener: InfoDialogFragment.Listener?) {
        repeatDialogSlot = listener
    }

    protected fun setCancelDialogSlot(listener: InfoDialogFragment.Listener?) {
        cancelDialogSlot = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The arguments carry the type and select mode under the keys that onViewCreated reads
         * back, so the keys in putArgs and onViewCreated must match.
         */
        fun newInstance(orderType: HistoryOrderType, selectMode: Boolean): HistoryOrderFragment {
            return HistoryOrderFragment().withArguments {
                putArgs(orderType, selectMode, it)
            }
        }

        private fun putArgs(type: HistoryOrderType, selectMode: Boolean, bundle: Bundle) {
            bundle.putSerializable("history_order_type", type)
            bundle.putBoolean("select_mode", selectMode)
        }
    }
}
