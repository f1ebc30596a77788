/*
 * Declares two entry points, each taking one active-order object: the notification worker or the
 * service instance.
 */
package app.injection4

import com.zennomex.service.activeorder.ActiveOrderNotificationWorker
import com.zennomex.service.activeorder.ActiveOrderService

interface ActiveOrderInjector {
    fun injectNotificationWorker(worker: ActiveOrderNotificationWorker)
    fun injectActiveOrderService(service: ActiveOrderService)
}
