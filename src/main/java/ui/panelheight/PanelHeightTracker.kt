/*
 * Keeps a weak reference to a panel view and reports its current height, which is 0 if no panel
 * was set or the view has been collected.
 */
package ui.panelheight

import android.view.View
import errorlog.ErrorLogger
import java.lang.ref.WeakReference

class PanelHeightTracker(private val errorLogger: ErrorLogger) {
    private var panelRef: WeakReference<View>? = null

    fun setPanel(scheduledOrderPanel: View) {
        panelRef = WeakReference(scheduledOrderPanel)
    }

    fun getPanelHeight(): Int = panelRef?.get()?.height ?: 0
}
