package app.chat.badge

import app.core.mvp.Presenter
import chat.driver.ChatWithDriverView

/**
 * Presenter of the chat-with-driver row: pushes the unread counter to the attached view.
 */
interface ChatBadgePresenter : Presenter<ChatWithDriverView>
