package orders.panel

/**
 * The driver's wait time shown on an order row of the orders panel. No row shows it yet: the
 * orders list always builds the rows without one and the holders hide the wait views.
 */
class WaitTimeViewModel
