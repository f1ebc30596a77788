/*
 * Declares the commands the add-card presenter sends back to its dialog.
 */
package payments.addcard

import app.core.mvp.MessageDisplay

interface AddCardView : MessageDisplay {
    fun openAddCardScreen()
    fun close()
}
