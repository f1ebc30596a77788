/*
 * View contract that switches the launch button between enabled and disabled.
 */
package serviceunavailable

import app.core.mvp.MessageDisplay

interface ServiceNotAvailableView : MessageDisplay {

    fun setLaunchEnabled(isEnabled: Boolean)
}
