/*
 * Shows a paged list of past orders in a RecyclerView and forwards user actions to an injected
 * presenter, which drives the screen back through the HistoryOrderView methods. onCreate injects
 * dependencies. onCreateView builds the adapter around presenter callbacks and stores three dialog
 * listeners that the base class reads through the create*Listener overrides. onViewCreated reads
 * the filter and select mode from the arguments and attaches the presenter, which onDestroyView
 * detaches again. showState switches between a status panel (text, retry button, progress bar) and
 * the list.
 */
package app.historyorder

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
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.core3.ResourceProvider
import app.core3.withArgs
import app.device.PriceFormatter
import app.di.AppComponentHolder
import app.history.EmptyOrderState
import app.history.EmptyText
import app.history.HistoryFilter
import app.history.HistoryState
import app.history.Loading
import app.history.OrderListState
import app.historyorders.HistoryOrdersView
import app.ordercanceled.BaseOrderCanceledFragment
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.zennomex.presentation.historyorder.common.HistoryOrderButtonClickFrom
import app.order.map.OrderMapRenderer
import com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoActivity
import dialogs.AlertDialogListener
import featuretoggle.FeatureToggles
import javax.inject.Inject
import telvovik.Destination
import dialog.InfoDialogFragment.Listener as InfoDialogListener
import view.outline.DisplayUtils

class HistoryOrderFragment : BaseOrderCanceledFragment<HistoryOrderButtonClickFrom>(), HistoryOrderView {

    /**
     * Receives every click and reload request from this screen; it is attached in onViewCreated
     * and detached in onDestroyView.
     */
    @Inject internal lateinit var presenter: HistoryOrdersView
    @Inject internal lateinit var historyOrderMapHelper: OrderMapRenderer
    @Inject internal lateinit var resourceUtils: ResourceProvider
    @Inject internal lateinit var priceFormat: PriceFormatter
    @Suppress("unused")
    @Inject internal lateinit var analytics: FeatureToggles

    private lateinit var ordersAdapter: OrderHistoryAdapter
    private lateinit var ordersList: RecyclerView
    private lateinit var errorOrLoadingContainer: View
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var loadingFailText: TextView
    private lateinit var retryButton: TextView

    /**
     * Despite their names, these fields hold dialog click handlers that the create*Listener
     * overrides hand to the base class.
     */
    private var primaryButtonStyle: InfoDialogListener? = null
    private var secondaryButtonStyle: InfoDialogListener? = null
    private var tertiaryButtonStyle: InfoDialogListener? = null
    private var emptyButtonStyle: InfoDialogListener? = null

    private fun onRetryClick() {
        presenter.reloadOrders()
    }

    private fun applyBottomInsets(view: View, insets: WindowInsetsCompat) {
        // Bottom padding is the keyboard inset plus KEYBOARD_DEFAULT_BOTTOM_PADDING converted by
        // DisplayUtils.dpToPx, so with no keyboard only that fixed value remains; left, top and
        // right padding are kept as they are.
        val keyboardInsets = insets.getIme().bottom + DisplayUtils.dpToPx(KEYBOARD_DEFAULT_BOTTOM_PADDING)
        ordersList.setPadding(
            ordersList.paddingLeft,
            ordersList.paddingTop,
            ordersList.paddingRight,
            keyboardInsets
        )
    }

    /**
     * Hands state saving to the presenter; onViewCreated later passes savedPresenterState back
     * into attachView.
     */
    override fun savePresenterState(savedState: Bundle) = presenter.saveState(savedState)

    /**
     * Each override returns one stored field: delete dialogs use primaryButtonStyle, cancel
     * dialogs use secondaryButtonStyle and delayed-refund dialogs use tertiaryButtonStyle.
     */
    override fun createBlockDriverListener(): InfoDialogListener? = emptyButtonStyle

    override fun createCancelOrderListener(): InfoDialogListener? = secondaryButtonStyle

    override fun createDelayedRefundListener(): InfoDialogListener? = tertiaryButtonStyle

    override fun createDeleteOrderListener(): InfoDialogListener? = primaryButtonStyle

    override fun getPriceFormatter(): PriceFormatter {
        return priceFormat
    }

    override fun getStringProvider(): ResourceProvider {
        return resourceUtils
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on attach, before openOrderInfo can start a scene transition from this window; it
        // clears the window's exit and reenter transitions and disables the shared-element
        // overlay.
        activity?.let {
            it.window?.apply {
                setSharedElementsUseOverlay(false)
                exitTransition = null
                reenterTransition = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before onCreateView, which reads presenter, historyOrderMapHelper
        // and resourceUtils; touching a lateinit field earlier would throw.
        AppComponentHolder.getAppComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView = inflater.inflate(R.layout.fragment_order_history, container, false)
        // Card clicks and the action buttons all route to presenter methods, and the adapter also
        // calls presenter::loadMore to request further pages.
        val orderHistoryCallbacks = OrderHistoryCallbacks(
            presenter::onCardClick,
            presenter::onButtonClick,
            presenter::onButtonClick,
            presenter::onDeleteButtonClick,
            presenter::onRepeatButtonClick
        )
        ordersAdapter = OrderHistoryAdapter(orderHistoryCallbacks, presenter::loadMore, historyOrderMapHelper, resourceUtils)
        ordersList = fragmentView.findViewById<RecyclerView>(R.id.order_history_orders_list).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = ordersAdapter
        }
        errorOrLoadingContainer = fragmentView.findViewById(R.id.error_or_loading_view)
        loadingProgressBar = fragmentView.findViewById(R.id.loading_progress_bar)
        loadingFailText = fragmentView.findViewById(R.id.loading_fail_text)
        retryButton = fragmentView.findViewById(R.id.retry_btn)
        retryButton.setOnSingleClick { onRetryClick() }
        // The delete dialog's positive click confirms the deletion.
        setPrimaryButtonStyle(object : AlertDialogListener {
            override fun onPositiveClick(dialogTag: String) {
                presenter.onDeleteApproved()
            }
        })
        // The cancel dialog's positive click confirms the cancellation.
        setSecondaryButtonStyle(object : AlertDialogListener {
            override fun onPositiveClick(dialogTag: String) {
                presenter.onCancelApproved()
            }
        })
        // The delayed-refund dialog reacts only to being cancelled, and that restores the
        // cancelled order.
        setTertiaryButtonStyle(object : AlertDialogListener {
            override fun onDialogCancelled(dialogTag: String) {
                presenter.restoreCanceledOrder()
            }
        })
        // Registers applyBottomInsets as the insets handler for the root view, so the list padding
        // follows inset changes.
        fragmentView.doOnApplyWindowInsets(applier = ::applyBottomInsets)
        return fragmentView
    }

    override fun onDestroyView() {
        // Detaching before the base teardown mirrors the attachView call made in onViewCreated.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onNavigateBack() {
        // nothing to do
    }

    override fun onPause() {
        super.onPause()
        // The animator is removed while the fragment is paused, and onResume installs a fresh one,
        // so list updates made in between are applied without animation.
        ordersList.itemAnimator = null
    }

    override fun onResume() {
        super.onResume()
        ordersList.itemAnimator = DefaultItemAnimator()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or wrongly typed filter argument falls back to HistoryFilter.ALL, and a
        // missing select-mode flag reads as false; attachView must run before showOrders so the
        // presenter has a view to render into.
        val mode = arguments?.getSerializable(KEY_HISTORY_ORDER_TYPE) as? HistoryFilter ?: HistoryFilter.ALL
        val selectMode = arguments?.getBoolean(KEY_SELECT_MODE) ?: false
        presenter.attachView(this, savedPresenterState)
        presenter.showOrders(mode, selectMode)
    }

    override fun openOrderInfo(orderId: Long, adapterPosition: Int) {
        // Expects a HistoryOrderViewHolder at the clicked position; its shared elements become the
        // transition pairs for the info screen.
        val holder = ordersList.e0(adapterPosition) as HistoryOrderViewHolder
        val activity = requireActivity()
        val args = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, *holder.getSharedElements())
        startActivity(HistoryOrderInfoActivity.createIntent(requireActivity(), orderId, Destination.TRIP_LIST), args.toBundle())
    }

    override fun setDeleteLoading(isLoading: Boolean, buttonClickFrom: HistoryOrderButtonClickFrom) {
        // Any holder that is not a HistoryOrderViewHolder, including a null result, is skipped;
        // the delete spinner goes on the left button.
        val holder = ordersList.e0(buttonClickFrom.position)
        if (holder is HistoryOrderViewHolder) {
            holder.setLeftButtonLoading(isLoading)
        }
    }

    override fun setRepeatLoading(isLoading: Boolean, buttonClickFrom: HistoryOrderButtonClickFrom) {
        // Same check as setDeleteLoading, except that the repeat spinner goes on the right button.
        val holder = ordersList.e0(buttonClickFrom.position)
        if (holder is HistoryOrderViewHolder) {
            holder.setRightButtonLoading(isLoading)
        }
    }

    override fun showOrderCanceledScreen(cityId: Int, orderId: Long) {
        // Skipped when no activity is attached, because the intent needs one as its context.
        activity?.let {
            startActivity(SupportChatActivity.createIntent(it, cityId, orderId, SupportScreenNewArgs.Source.HISTORY_ORDER))
        }
    }

    /**
     * Loading shows the download-error text with a retry button; EmptyText shows the given text
     * without retry and asks a HistoryOrderHost activity to show its error screen; EmptyOrderState
     * shows only the progress bar. All three of these hide the list.
     */
    override fun showState(state: HistoryState) {
        when (state) {
            Loading -> {
                loadingFailText.setVisible(true)
                loadingFailText.setText(R.string.error_download)
                retryButton.setVisible(true)
                loadingProgressBar.setVisible(false)
                errorOrLoadingContainer.setVisible(true)
                ordersList.setVisible(false)
            }
            is EmptyText -> {
                loadingFailText.setVisible(true)
                loadingFailText.text = state.emptyListText
                retryButton.setVisible(false)
                loadingProgressBar.setVisible(false)
                errorOrLoadingContainer.setVisible(true)
                ordersList.setVisible(false)
                (activity as? HistoryOrderHost)?.showErrorScreen()
            }
            EmptyOrderState -> {
                loadingFailText.setVisible(false)
                retryButton.setVisible(false)
                loadingProgressBar.setVisible(true)
                errorOrLoadingContainer.setVisible(true)
                ordersList.setVisible(false)
            }
            is OrderListState -> {
                errorOrLoadingContainer.setVisible(false)
                // The position is read before the update; if it is 0, H1(0) is called afterwards,
                // and a missing LinearLayoutManager gives -1, which skips that call.
                val lm = ordersList.layoutManager as? LinearLayoutManager
                val currentPosition = lm?.n2() ?: -1
                ordersList.setVisible(true)
                ordersAdapter.update(state.orders, state.hasMore)
                if (currentPosition == 0) {
                    ordersList.H1(0)
                }
            }
        }
    }

    /**
     * These setters fill the fields returned by the create*Listener overrides; onCreateView sets
     * all three.
     */
    protected fun setPrimaryButtonStyle(listener: InfoDialogListener?) {
        primaryButtonStyle = listener
    }

    protected fun setSecondaryButtonStyle(listener: InfoDialogListener?) {
        secondaryButtonStyle = listener
    }

    protected fun setTertiaryButtonStyle(listener: InfoDialogListener?) {
        tertiaryButtonStyle = listener
    }

    companion object {

        /**
         * Keys shared by putArgs and onViewCreated; renaming only one of them makes onViewCreated
         * fall back to its defaults.
         */
        private const val KEY_HISTORY_ORDER_TYPE = "history_order_type"
        private const val KEY_SELECT_MODE = "select_mode"
        private const val KEYBOARD_DEFAULT_BOTTOM_PADDING = 12 // dp

        /**
         * Stores the filter and the select mode through withArgs and putArgs, so onViewCreated can
         * read them back.
         */
        fun newInstance(orderType: HistoryFilter, selectMode: Boolean): HistoryOrderFragment {
            return HistoryOrderFragment().withArgs {
                putArgs(orderType, selectMode)
            }
        }

        private fun Bundle.putArgs(orderType: HistoryFilter, selectMode: Boolean) {
            putSerializable(KEY_HISTORY_ORDER_TYPE, orderType)
            putBoolean(KEY_SELECT_MODE, selectMode)
        }
    }

}
