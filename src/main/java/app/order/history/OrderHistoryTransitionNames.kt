/*
 * Creates shared-element transition pairs for an order history item, binding each view to a fixed
 * name suffixed with the order id.
 */
package app.order.history

import android.view.View
import androidx.core.util.Pair

object OrderHistoryTransitionNames {
    /**
     * The id suffix keeps names unique per order; for example, id 42 gives
     * order_history_date_text_view_42. The array follows the order of the list below, not the
     * parameter order.
     */
    fun createViewPairs(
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
        orderStatus: View
    ): Array<Pair<View, String>> = listOf(
        container to "order_history_container_view",
        dateView to "order_history_date_text_view",
        costView to "order_history_cost_text_view",
        addressListView to "order_history_addresses",
        leftButtonView to "order_history_left_button",
        rightButtonView to "order_history_right_button",
        cancellationReasonView to "order_history_cancellation_reason_view",
        orderMapContainer to "order_history_map_container",
        mapLabel to "order_history_map_label",
        orderStatus to "order_history_status"
    ).map { (view, name) ->
        Pair(view, "${name}_$id")
    }.toTypedArray()
}
