/*
 * Binds one order history card: texts, status, map label, action, delete and repeat buttons and
 * the swipe lock come from the view model, and taps go to OrderCardListeners with the order id and
 * adapter position. Each holder owns a lite map created while its fields initialize. When
 * getMapAsync delivers the controller, onMapReady stores it and draws the bound order, while bind
 * draws only if the controller is already set, so whichever of the two happens later does the
 * drawing. Card taps wait for a map bitmap once the controller exists; recycle tears the map down
 * and starts a new one.
 */
package app.orderhistory

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.core.resources.ResourceProvider
import app.ui.util.DrawableUtils
import app.core.view.isViewVisible
import app.core.view.requireThemeContext
import app.core.view.setMargins
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.history.HistoryOrderViewModel as HistoryOrderItem
import app.map.model.LiteMapViewOptions
import app.service.di.OrderHistoryViewIds
import androidx.core.util.Pair as SharedElementPair
import app.ui.theme.ThemeAttrs
import com.zennomex.R
import com.zennomex.core.ui.view.CustomShimmerLayout
import com.zennomex.core.ui.view.OrderStatusView
import com.zennomex.core.ui.view.SwipeFromRightRevealLayout
import com.zennomex.ui.view.HistoryOrderAddressesListView
import app.order.map.OrderMapRenderer as HistoryOrderMapHelper
import app.order.map.OrderRef.WithPosition as ButtonClickFrom
import map.factory.LiteMapView
import map.factory.MapServices
import app.image2.ImageLoader as LiteMapController
import view.outline.RoundedCornerHelper
import views.setLeftDrawable
import views.setTextOrHide

class OrderViewHolder(
    rootView: View,

    private val orderCardClickListener: OrderCardListeners,

    private val historyOrderMapHelper: HistoryOrderMapHelper,

    private val resourceUtils: ResourceProvider
) : RecyclerView.ViewHolder(rootView) {

    /**
     * Used to resolve button icons.
     */
    private val context = rootView.context

    /**
     * Assigned only in onMapReady; every use is guarded by isInitialized because binding can
     * happen before the map is ready.
     */
    private lateinit var mapController: LiteMapController

    val swipeLayout: SwipeFromRightRevealLayout =
        rootView.findViewById(R.id.item_order_history_swipe_reveal)

    /**
     * Null until the first bind; getSharedElements and updateMap return early while it is null.
     */
    private var order: HistoryOrderItem? = null

    private val contentContainer: ViewGroup =
        rootView.findViewById(R.id.item_order_history_card_content)
    private val dateText: TextView =
        rootView.findViewById(R.id.order_history_date)
    private val costText: TextView =
        rootView.findViewById(R.id.order_history_cost)
    private val addressesList: HistoryOrderAddressesListView =
        rootView.findViewById(R.id.order_history_addresses_list)
    private val statusView: OrderStatusView =
        rootView.findViewById(R.id.item_order_history_status)
    private val leftButton: CustomShimmerLayout =
        rootView.findViewById(R.id.order_history_left_button)
    private val leftButtonText: TextView =
        rootView.findViewById(R.id.order_history_left_button_text)
    private val rightButton: CustomShimmerLayout =
        rootView.findViewById(R.id.order_history_right_button)
    private val rightButtonText: TextView =
        rootView.findViewById(R.id.order_history_right_button_text)
    private val descriptionText: TextView =
        rootView.findViewById(R.id.order_history_description)
    private val costDescriptionText: TextView =
        rootView.findViewById(R.id.order_history_cost_description)
    private val mapLabel: TextView =
        rootView.findViewById(R.id.item_order_history_map_label)
    private val mapContainerCard: View =
        rootView.findViewById(R.id.item_order_map_container_card)
    private val deleteButton: View =
        rootView.findViewById(R.id.item_order_history_card_delete_button)
    private val deleteButtonIcon: ImageView =
        rootView.findViewById(R.id.item_order_history_card_delete_button_icon)
    private val deleteButtonText: TextView =
        rootView.findViewById(R.id.item_order_history_card_delete_button_text)
    private val repeatButton: View =
        rootView.findViewById(R.id.item_order_history_card_repeat_button)
    private val repeatButtonIcon: View =
        rootView.findViewById(R.id.item_order_history_card_repeat_button_icon)
    private val repeatButtonText: TextView =
        rootView.findViewById(R.id.item_order_history_card_repeat_button_text)
    private val dateStampText: TextView =
        rootView.findViewById(R.id.date_stamp_text)
    /**
     * This initializer runs in declaration order, after the fields above are assigned, and already
     * calls startMap.
     */
    private val mapView: LiteMapView = rootView
        .findViewById<FrameLayout>(R.id.item_order_history_card_map_container)
        .let { mapContainer ->
            val basicVersion = MapServices.findLiteVersion(rootView.context)
            val liteMapView = LiteMapView(rootView.context, LiteMapViewOptions(basicVersion))
            // The map is inserted below the other children of the container
            mapContainer.addView(liteMapView, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            liteMapView.isClickable = false
            startMap(liteMapView)
            liteMapView
        }

    /**
     * Runs after all field initializers, so contentContainer is set here.
     */
    init {
        RoundedCornerHelper.applyOutlineRadiusRes(contentContainer, R.dimen.order_history_card_radius)
    }

    fun getSharedElements(): Array<SharedElementPair<View, String>> {
        // An unbound holder offers no shared elements.
        val orderId = order?.id ?: return emptyArray()

        // Pairs whose view is not visible are dropped, and each kept view gets its paired string
        // as transition name so the names match the ones the transition expects.
        return OrderHistoryViewIds.createSharedElements(
            orderId,
            contentContainer,
            mapContainerCard,
            dateText,
            costText,
            addressesList,
            leftButton,
            rightButton,
            descriptionText,
            mapLabel,
            statusView
        )
            .filter { it.first?.isViewVisible() == true }
            .toTypedArray()
            .also { sharedViews ->
                sharedViews.forEach { sharedPair ->
                    sharedPair.first?.let { view -> ViewCompat.setTransitionName(view, sharedPair.second) }
                }
            }
    }

    fun bind(order: HistoryOrderItem) {
        this.order = order
        // Draws now only if the map is already ready; otherwise onMapReady draws later.
        updateMap()

        dateText.setTextOrHide(order.date)
        costText.setTextOrHide(order.cost)
        dateStampText.setTextOrHide(order.dateStampText)
        addressesList.setAddresses(order.addressNamesList)

        order.orderStatus
            ?.let {
                // A missing status makes the view invisible rather than gone, so it keeps its
                // layout space.
                statusView.isVisible = true
                statusView.setStatus(it)
            }
            ?: run { statusView.isInvisible = true }

        val infoLabel = order.mapLabel
        val infoLabelText = infoLabel?.text
        // A blank label text counts as no label and hides the view.
        val hasInfoLabel = infoLabelText.isNullOrBlank().not()
        mapLabel.text = infoLabelText
        mapLabel.setVisibleState(hasInfoLabel)
        // The tint is applied whenever a label object exists, even when its text is blank and the
        // view is hidden.
        infoLabel?.let {
            val color = ThemeAttrs.getThemeAttrForContext(itemView.requireThemeContext(), it.colorAttrRes)
            ViewCompat.setBackgroundTintList(mapLabel, ColorStateList.valueOf(color))
        }

        // The top margin is reset to 0 on every bind.
        contentContainer.setMargins(top = 0)

        order.leftButton
            ?.let { leftAction ->
                leftButtonText.setText(leftAction.getText(order.rightButton == null))
                leftButtonText.setLeftDrawable(leftAction.getIcon(context))
                leftButton.setVisibleState(true)
                leftButton.setOnSingleClick {
                    // The position is read at click time; NO_POSITION, for a holder no longer in
                    // the adapter, drops the click.
                    if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                        orderCardClickListener.onLeftButtonClick(
                            ButtonClickFrom(order.id, absoluteAdapterPosition),
                            leftAction
                        )
                    }
                }
            }
            ?: run { leftButton.setVisibleState(false) }

        order.rightButton
            ?.let { rightAction ->
                rightButtonText.setText(rightAction.getText(order.leftButton == null))
                rightButtonText.setLeftDrawable(rightAction.getIcon(context))
                rightButton.setVisibleState(true)
                rightButton.setOnSingleClick {
                    if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
                        orderCardClickListener.onRightButtonClick(
                            ButtonClickFrom(order.id, absoluteAdapterPosition),
                            rightAction
                        )
                    }
                }
            }
            ?: run { rightButton.setVisibleState(false) }

        descriptionText.setTextOrHide(order.descriptionText)
        costDescriptionText.setTextOrHide(order.costDescriptionText)

        // The click lambda captures the order passed to this bind, while the position is read when
        // the click happens.
        deleteButton.setOnSingleClick {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                orderCardClickListener.onDeleteButtonClick(ButtonClickFrom(order.id, adapterPosition))
            }
        }
        // Button, text and icon all follow the same flag.
        deleteButton.setVisibleState(order.isDeleteEnabled)
        deleteButtonText.setVisibleState(order.isDeleteEnabled)
        deleteButtonIcon.setVisibleState(order.isDeleteEnabled)

        repeatButton.setOnSingleClick {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                orderCardClickListener.onRepeatButtonClick(ButtonClickFrom(order.id, adapterPosition))
            }
        }
        repeatButton.setVisibleState(order.isRepeatEnabled)
        repeatButtonText.setVisibleState(order.isRepeatEnabled)
        repeatButtonIcon.setVisibleState(order.isRepeatEnabled)

        // Swiping is locked whenever the order disables dragging.
        swipeLayout.isDragLocked = !order.isDragEnabled

        contentContainer.setOnSingleClick {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // With a ready map, the click waits for its snapshot
                if (::mapController.isInitialized) {
                    // The callback runs when the bitmap arrives, and uses the position read at
                    // tap time.
                    val position = adapterPosition
                    mapController.addBitmapListener {
                        orderCardClickListener.onCardClick(order.id, position, DrawableUtils.toPngBytes(it))
                    }
                } else {
                    // Without a ready map the click is delivered at once with no snapshot.
                    orderCardClickListener.onCardClick(order.id, adapterPosition, null)
                }
            }
        }
    }

    /**
     * Loading state is shown on the shimmer layout wrapping the button, not on its text.
     */
    fun setLeftButtonLoading(isLoading: Boolean) {
        leftButton.setLoading(isLoading)
    }

    fun setRightButtonLoading(isLoading: Boolean) {
        rightButton.setLoading(isLoading)
    }

    /**
     * Clears the rendered content only if the map became ready, then destroys the map view and
     * creates a fresh map for the next bind.
     */
    fun recycle() {
        if (::mapController.isInitialized) {
            mapController.clear()
        }
        mapView.destroyMap()
        startMap(mapView)
    }

    /**
     * Takes the view as a parameter because the mapView initializer calls it before mapView is
     * assigned.
     */
    private fun startMap(view: LiteMapView) {
        // createMap must precede getMapAsync so a map exists to report readiness.
        view.createMap()
        view.getMapAsync { onMapReady(it) }
    }

    /**
     * Needs both a bound order and a ready controller; bind and onMapReady both call it, so the
     * drawing happens once both are present.
     */
    private fun updateMap() {
        val order = order ?: return
        if (::mapController.isInitialized.not()) return

        with(mapController) {
            historyOrderMapHelper.drawOrder(mapContainerCard.context, this, order)
        }
    }

    private fun onMapReady(map: LiteMapController) {
        // After recycle, the next map's readiness replaces this controller and redraws the bound
        // order.
        this.mapController = map
        updateMap()
    }
}
