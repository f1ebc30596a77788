/*
 * Binds a chatbot message to an AnswersView and passes each picked answer id to the listener,
 * together with that message's count and id.
 */
package chat

import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatItem
import chat.widgets.AnswersView

class ChatAnswerViewHolder(
    private val chatBotView: AnswersView,
    private val answerSelectListener: (Int, Int, Long) -> Unit,
    dataChangeCallback: () -> Unit,
) : RecyclerView.ViewHolder(chatBotView) {

    init {
        chatBotView.dataChangeCallback = dataChangeCallback
    }

    fun bind(message: ChatItem.ChatBotMessage) =
        chatBotView.run {
            // Reassigned on every bind so that a recycled view reports the count and id of the
            // message it now shows.
            answerSelectListener = { answerId -> this@ChatAnswerViewHolder.answerSelectListener(message.count, answerId, message.id) }
            bindAnswers(message.node)
        }
}
