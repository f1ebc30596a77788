/*
 * Contract that lets the presenter ask the confirm dialog to close.
 */
package app.injection5

import app.core.mvp.MessageDisplay

interface RemoveConfirmView : MessageDisplay {

    fun closeDialog()
}
