package app.calnetix

/**
 * The view model sets both texts to null whenever isVisible is false.
 */
internal data class ScheduledOrderSubstate(
    val isVisible: Boolean,
    val dropOffAddressText: String?,
    val orderPickupTime: String?,
)
