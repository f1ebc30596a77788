/*
 * Keeps a weak link to a panel view so its height can be read without holding the view.
 */
package app.bb

import android.view.View
import app.errorlogging.ErrorLogger
import java.lang.ref.WeakReference

class ScheduledOrderPanelTracker(
    private val errorLogger: ErrorLogger
) {

    private var scheduledOrderPanel = WeakReference<View?>(null)

    fun setScheduledOrderPanel(scheduledOrderPanel: View) {
        this.scheduledOrderPanel = WeakReference(scheduledOrderPanel)
    }

    fun getScheduledOrderPanelHeight(): Int {
        // Zero if none was set or the view is gone.
        return scheduledOrderPanel.get()?.height ?: 0
    }
}
