/*
 * A Presenter contract for a ServiceNotAvailableView that is also told when data has been
 * refreshed.
 */
package orders.contract

import app.core.mvp.Presenter
import serviceunavailable.ServiceNotAvailableView

interface OrdersView : Presenter<ServiceNotAvailableView> {

    fun onDataRefreshed()
}
