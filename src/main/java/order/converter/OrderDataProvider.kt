/*
 * Reports whether it is ready and supplies ApiCredentials as its settings.
 */
package order.converter

import driver.eta.ApiCredentials

interface OrderDataProvider {

    fun isReady(): Boolean

    fun getSettings(): ApiCredentials
}
