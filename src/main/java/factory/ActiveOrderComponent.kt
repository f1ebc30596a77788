/*
 * Injection entry points for the active-order notification worker and the active-order service.
 */
package factory

import com.zennomex.service.activeorder.ActiveOrderNotificationWorker
import com.zennomex.service.activeorder.ActiveOrderService

interface ActiveOrderComponent {
    fun injectWorker(worker: ActiveOrderNotificationWorker)
    fun injectService(service: ActiveOrderService)
}
