/*
 * Mutable screen state: the main order items plus one optional extra entry.
 */
package app.orders2

data class OrdersViewState(
    var zennomexOrderItemViewModels: List<ZennomexOrderItemViewModel>,
    var deliveryClubOrderItemViewModel: DeliveryClubOrderItemViewModel?
)
