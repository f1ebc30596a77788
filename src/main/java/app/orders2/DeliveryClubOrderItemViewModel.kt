/*
 * Immutable display data for the single extra order-list entry: three texts plus an availability
 * flag.
 */
package app.orders2

data class DeliveryClubOrderItemViewModel(
    val isAvailable: Boolean,
    val title: String,
    val subtitle: String,
    val actionText: String
) : OrderItemViewModelBase()
