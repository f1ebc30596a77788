/*
 * View contract for an overlay that shows text or a hint, can be shown or hidden, and flags
 * whether support is required.
 */
package overlay

import app.core.mvp.MessageDisplay

interface OverlayView : MessageDisplay {

    fun showText(text: String)
    fun showHint(hint: String)
    fun show()
    fun hide()
    fun setSupportRequired(supportRequired: Boolean)
}
