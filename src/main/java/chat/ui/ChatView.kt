package chat.ui

import base.BaseChatView

/**
 * Вью для отображения чата
 */
interface ChatView : BaseChatView {

    /**
     * Устанавливает заголовок чата
     */
    fun setTitle(title: String)

    /**
     * Открывает url.
     * @param url ссылка, которая, должна открыться
     */
    fun openUrl(url: String)

    /**
     * Переключает panel, в которой находится состояние (чат, форма ввода или заглушка)
     * @param type тип состояния, которое нужно отобразить
     */
    fun showState(type: ChatState)

    /**
     * Заменяет форму ввода сообщения на бота
     * @param type тип бота, на которого нужно переключится
     */
    fun showBot(type: ChatBotType)

    /**
     * Устанавливает состояние видимости панели
     */
    fun setPanelShown(isShown: Boolean)
}
