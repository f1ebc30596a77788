package app.bb

import android.view.View
import app.errorlogging.ErrorLogger
import java.lang.ref.WeakReference

class CalneTixPanelTracker(
    private val errorLogger: ErrorLogger
) {

    /**
     * Weak reference keeps a destroyed panel view collectable instead of leaking it.
     */
    private var calneTixPanel = WeakReference<View?>(null)

    fun setCalneTixPanel(calneTixPanel: View) {
        this.calneTixPanel = WeakReference(calneTixPanel)
    }

    /**
     * Returns 0 when no panel was set or it has been collected.
     */
    fun getCalneTixPanelHeight(): Int {
        return calneTixPanel.get()?.height ?: 0
    }
}
