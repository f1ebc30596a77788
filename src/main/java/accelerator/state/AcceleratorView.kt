/*
 * Accelerator screen contract: visibility, a MenuAction state, and messages.
 */
package accelerator.state

import app.core.mvp.MessageDisplay
import app.menu.MenuAction

interface AcceleratorView : MessageDisplay {

    fun setVisibility(isVisible: Boolean)

    fun setState(state: MenuAction)

}
