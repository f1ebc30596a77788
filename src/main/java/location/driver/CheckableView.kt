/*
 * View contract for a toggle row that also shows messages.
 */
package location.driver

import app.core.mvp.MessageDisplay

interface CheckableView : MessageDisplay {

    fun setChecked(isChecked: Boolean)
}
