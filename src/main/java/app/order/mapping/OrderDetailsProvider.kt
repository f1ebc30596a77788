/*
 * Supplies ApiCredentials for an order, alongside a flag saying whether it's enabled.
 */
package app.order.mapping

import app.eta.model.ApiCredentials

interface OrderDetailsProvider {
    val isEnabled: Boolean
    fun getDetails(): ApiCredentials
}
