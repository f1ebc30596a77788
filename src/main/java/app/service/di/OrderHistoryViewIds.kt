/*
 * Builds the shared-element pairs for one order's history card, linking each of ten views to a
 * transition name. Each name is a fixed per-view prefix plus the order id, so cards of different
 * orders never share a name and the same order always yields the same names.
 */
package app.service.di

import android.view.View
import androidx.core.util.Pair as SharedElementPair

object OrderHistoryViewIds {

    fun createSharedElements(
        id: Long,
        container: View,
        orderMapContainer: View,
        dateView: View,
        costView: View,
        addressListView: View,
        leftButtonView: View,
        rightButtonView: View,
        cancellationReasonView: View,
        mapLabel: View,
        orderStatus: View,
    ): Array<SharedElementPair<View, String>> {
        // Each name is prefix + "_" + id; e.g. id 42 gives order_history_container_view_42 for the
        // container. The array follows this list's order, not the parameter order.
        return listOf(
            container to CONTAINER_ID_PREFIX,
            dateView to DATE_ID_PREFIX,
            costView to COST_ID_PREFIX,
            addressListView to ADDRESS_LIST_ID_PREFIX,
            leftButtonView to LEFT_BUTTON_ID_PREFIX,
            rightButtonView to RIGHT_BUTTON_ID_PREFIX,
            cancellationReasonView to CANCELLATION_REASON_PREFIX,
            orderMapContainer to MAP_CONTAINER_ID_PREFIX,
            mapLabel to MAP_LABEL_ID_PREFIX,
            orderStatus to ORDER_STATUS_ID_PREFIX
        ).map { SharedElementPair(it.first, "${it.second}_$id") }.toTypedArray()
    }

    /**
     * Prefixes must stay distinct from one another, since only the id suffix is added to them.
     */
    private const val LEFT_BUTTON_ID_PREFIX = "order_history_left_button"
    private const val RIGHT_BUTTON_ID_PREFIX = "order_history_right_button"
    private const val ADDRESS_LIST_ID_PREFIX = "order_history_addresses"
    private const val MAP_CONTAINER_ID_PREFIX = "order_history_map_container"
    private const val CONTAINER_ID_PREFIX = "order_history_container_view"
    private const val DATE_ID_PREFIX = "order_history_date_text_view"
    private const val COST_ID_PREFIX = "order_history_cost_text_view"
    private const val CANCELLATION_REASON_PREFIX = "order_history_cancellation_reason_view"
    private const val ORDER_STATUS_ID_PREFIX = "order_history_status"
    private const val MAP_LABEL_ID_PREFIX = "order_history_map_label"

}
