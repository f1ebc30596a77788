/*
 * Shows a chat bot's answer choices as a RecyclerView item and reports a picked answer together
 * with the bound message's ids.
 */
package app.chat.holder

import androidx.recyclerview.widget.RecyclerView
import app.chat.list.ChatMessageViewModel
import app.peltanix.AnswersView

class ChatBotAnswerHolder(
    private val chatBotView: AnswersView,
    private val answerSelectListener: (Int, Int, Long) -> Unit,
    dataChangeCallback: () -> Unit
) : RecyclerView.ViewHolder(chatBotView) {

    init {
        chatBotView.dataChangeCallback = dataChangeCallback
    }

    fun bind(message: ChatMessageViewModel.ChatBotAnswers) {
        // The listener is rebuilt on every bind, so a pick reports the message bound now, not an
        // earlier one.
        chatBotView.answerSelectListener = { answerSelectListener.invoke(message.messageId, it, message.answerId) }
        message.markShown()
        chatBotView.renderAnswers(message.answers)
    }
}
