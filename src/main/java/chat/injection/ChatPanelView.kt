/*
 * Chat view contract adding panel visibility, input-panel choice, URL opening, bot type and title.
 */
package chat.injection

import app.chat3.ChatView

interface ChatPanelView : ChatView {

    fun setPanelShown(isShown: Boolean)

    fun showPanel(type: InputPanelType)

    fun openUrl(url: String)

    fun showBotType(type: ChatBotType)

    fun showTitle(title: String)

}
