/*
 * View contract for showing a chat view model, fading alpha and resetting.
 */
package app.drarator

import app.core.mvp.MessageDisplay
import chatmodel.ChatViewModel

interface AddressesEditorView: MessageDisplay {

    fun showViewModel(viewModel: ChatViewModel)

    fun animateAlpha(alpha: Int, duration: Long)

    fun reset()

}
