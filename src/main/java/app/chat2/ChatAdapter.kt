/*
 * Shows a chat as a RecyclerView list. Each ChatItem gets a numeric view type from its class and,
 * for messages, from the kind of its data. RecyclerView passes that type to onCreateViewHolder to
 * build a matching holder. It then calls onBindViewHolder, which casts the holder back by the
 * item's class, so the three when blocks must stay in step. List updates are diffed with
 * ChatItemDiffCallback, and every holder sends taps on its row to onMessageClick.
 */
package app.chat2

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.holder.MessageViewHolder
import app.chat.holders.BaseMessageHolder
import app.chat.holders.FileMessageHolder
import app.chat.holders.ImageMessageHolder
import app.chat.holders.OrderInfoMessageHolder
import app.chat.holders.TextMessageHolder
import app.core3.ResourceProvider
import app.ui.util.inflateViewAttached
import app.ui.util.setOnSingleClick
import chat.ChatAnswerViewHolder
import chat.DateViewHolder
import chat.TimeViewHolder
import chat.widgets.AnswersView
import com.zennomex.R
import com.squareup.picasso.Picasso

/**
 * Callbacks go only to the holders that use them: onImageClick to the two image holders, and
 * onChatBotAnswerSelect and triggerScrollToEndListener to ChatAnswerViewHolder. resourceUtils goes
 * to outgoing holders, and picasso goes to incoming holders plus the outgoing image holder.
 */
class ChatAdapter(
    private val resourceUtils: ResourceProvider,
    private val picasso: Picasso,
    private val onMessageClick: (ChatItem) -> Unit,
    private val onImageClick: (String) -> Unit = ::ignoreImageClick,
    private val onChatBotAnswerSelect: (messageId: Int, answerNumber: Int, timeStamp: Long) -> Unit,
    private val triggerScrollToEndListener: () -> Unit
) : ListAdapter<ChatItem, RecyclerView.ViewHolder>(ChatItemDiffCallback()) {

    /**
     * Picks the type by item class and payload. For example, an Incoming item holding Text gives
     * 21, and an Outgoing item holding BitmapImage gives 12, the same as Image, so both image
     * payloads share one holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val messageItem = getItem(position)) {
            is ChatItem.Incoming -> {
                when (messageItem.data) {
                    is ChatItem.MessageData.Text -> VIEW_TYPE_INCOMING_TEXT_MESSAGE
                    is ChatItem.MessageData.Image -> VIEW_TYPE_INCOMING_IMAGE_MESSAGE
                    is ChatItem.MessageData.BitmapImage -> VIEW_TYPE_INCOMING_IMAGE_MESSAGE
                    is ChatItem.MessageData.Order -> VIEW_TYPE_INCOMING_ORDER_MESSAGE
                    is ChatItem.MessageData.Faq -> VIEW_TYPE_INCOMING_FAQ_MESSAGE
                    is ChatItem.MessageData.PhoneCall -> VIEW_TYPE_INCOMING_PHONE_CALL_MESSAGE
                    is ChatItem.MessageData.Link -> VIEW_TYPE_INCOMING_LINK_MESSAGE
                    is ChatItem.MessageData.PlaceholderData -> VIEW_TYPE_INCOMING_STICKER_MESSAGE
                    is ChatItem.MessageData.File -> VIEW_TYPE_INCOMING_FILE_MESSAGE
                }
            }
            is ChatItem.Outgoing -> {
                // Only text, image, order and file payloads have an outgoing holder. The other
                // four throw here, during layout, so an Outgoing item with one of them must never
                // be submitted to the list.
                when (messageItem.data) {
                    is ChatItem.MessageData.Text -> VIEW_TYPE_OUTGOING_TEXT_MESSAGE
                    is ChatItem.MessageData.Image -> VIEW_TYPE_OUTGOING_IMAGE_MESSAGE
                    is ChatItem.MessageData.Order -> VIEW_TYPE_OUTGOING_ORDER_MESSAGE
                    is ChatItem.MessageData.File -> VIEW_TYPE_OUTGOING_FILE_MESSAGE
                    is ChatItem.MessageData.BitmapImage -> VIEW_TYPE_OUTGOING_IMAGE_MESSAGE
                    is ChatItem.MessageData.Faq -> throw IllegalArgumentException("Outgoing FAQ message type not supported")
                    is ChatItem.MessageData.PhoneCall -> throw IllegalStateException("Outgoing PhoneCall type not supported")
                    is ChatItem.MessageData.Link -> throw IllegalArgumentException("Outgoing Receipt message type not supported")
                    is ChatItem.MessageData.PlaceholderData -> throw IllegalArgumentException("Outgoing Sticker message type not supported")
                }
            }
            is ChatItem.System -> VIEW_TYPE_SYSTEM_MESSAGE
            is ChatItem.ChatBotMessage -> VIEW_TYPE_CHAT_ANSWER
            is ChatItem.ChatBotTextMessage -> VIEW_TYPE_TEXT_CHAT_ANSWER
        }
    }

    /**
     * Binds by casting the holder to the class built for the item's class. The cast holds only
     * while onCreateViewHolder returns a fitting holder for every type that getItemViewType gives
     * that class; for example, all four outgoing holders must be BaseMessageHolder.
     * ChatBotTextMessage rows are drawn as a date divider showing the item's text.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val messageItem = getItem(position)
        when (messageItem) {
            is ChatItem.Incoming -> {
                (holder as MessageViewHolder).bind(messageItem)
            }
            is ChatItem.Outgoing -> {
                (holder as BaseMessageHolder).bindMessage(messageItem)
            }
            is ChatItem.System -> {
                (holder as TimeViewHolder).bind(messageItem)
            }
            is ChatItem.ChatBotMessage -> {
                (holder as ChatAnswerViewHolder).bind(messageItem)
            }
            is ChatItem.ChatBotTextMessage -> {
                (holder as DateViewHolder).setDate(messageItem.text)
            }
        }
    }


    /**
     * All outgoing holders inflate the outgoing base layout and all incoming holders the incoming
     * one, so the holder class alone decides how the payload fills the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SYSTEM_MESSAGE -> {
                TimeViewHolder(parent.inflateViewAttached(R.layout.item_chat_status_message))
            }
            VIEW_TYPE_OUTGOING_TEXT_MESSAGE -> {
                TextMessageHolder(parent.inflateViewAttached(R.layout.item_chat_outgoing_base_message), resourceUtils)
            }
            VIEW_TYPE_OUTGOING_IMAGE_MESSAGE -> {
                ImageMessageHolder(
                    parent.inflateViewAttached(R.layout.item_chat_outgoing_base_message),
                    resourceUtils,
                    picasso,
                    onImageClick
                )
            }
            VIEW_TYPE_OUTGOING_ORDER_MESSAGE -> {
                OrderInfoMessageHolder(parent.inflateViewAttached(R.layout.item_chat_outgoing_base_message), resourceUtils)
            }
            VIEW_TYPE_OUTGOING_FILE_MESSAGE -> {
                FileMessageHolder(parent.inflateViewAttached(R.layout.item_chat_outgoing_base_message), resourceUtils)
            }
            VIEW_TYPE_INCOMING_ORDER_MESSAGE -> {
                app.chat.holder.OrderInfoMessageViewHolder(
                    parent.inflateViewAttached(R.layout.item_chat_incoming_base_message),
                    picasso
                )
            }
            VIEW_TYPE_INCOMING_FAQ_MESSAGE -> {
                app.chat.holder.FaqMessageViewHolder(parent.inflateViewAttached(R.layout.item_chat_incoming_base_message), picasso)
            }
            VIEW_TYPE_INCOMING_PHONE_CALL_MESSAGE -> {
                app.chat.holder.PhoneCallMessageViewHolder(
                    parent.inflateViewAttached(R.layout.item_chat_incoming_base_message),
                    picasso
                )
            }
            VIEW_TYPE_INCOMING_LINK_MESSAGE -> {
                app.chat.holder.LinkMessageViewHolder(parent.inflateViewAttached(R.layout.item_chat_incoming_base_message), picasso)
            }
            VIEW_TYPE_INCOMING_STICKER_MESSAGE -> {
                app.chat.holder.StickerMessageViewHolder(
                    parent.inflateViewAttached(R.layout.item_chat_incoming_base_message),
                    picasso
                )
            }
            VIEW_TYPE_INCOMING_FILE_MESSAGE -> {
                app.chat.holder.FileMessageViewHolder(parent.inflateViewAttached(R.layout.item_chat_incoming_base_message), picasso)
            }
            VIEW_TYPE_INCOMING_TEXT_MESSAGE -> {
                app.chat.holder.TextMessageViewHolder(parent.inflateViewAttached(R.layout.item_chat_incoming_base_message), picasso)
            }
            VIEW_TYPE_INCOMING_IMAGE_MESSAGE -> {
                app.chat.holder.PhotoMessageViewHolder(
                    parent.inflateViewAttached(R.layout.item_chat_incoming_base_message),
                    picasso,
                    onImageClick
                )
            }
            VIEW_TYPE_TEXT_CHAT_ANSWER -> {
                DateViewHolder(parent.inflateViewAttached(R.layout.item_chat_date_divider))
            }
            VIEW_TYPE_CHAT_ANSWER -> {
                // The answers row is a view built in code rather than inflated from a layout, and
                // it is not attached to parent here.
                val answersView = AnswersView(parent.context)
                ChatAnswerViewHolder(answersView, onChatBotAnswerSelect, triggerScrollToEndListener)
            }
            else -> {
                // Reached only when getItemViewType returns a constant with no branch above, so a
                // new view type needs a branch in both methods.
                throw IllegalArgumentException("Unknown view type $viewType in ${ChatAdapter::class.java.name}")
            }
        }.apply {
            // Every holder gets the same row click handler, set once at creation. Holders are
            // recycled across positions, so the item is looked up from adapterPosition at tap time
            // rather than captured here. NO_POSITION is skipped, since it occurs while the
            // holder's item is being removed or is not yet laid out.
            itemView.setOnSingleClick {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onMessageClick(getItem(adapterPosition));
                }
            }
        }
    }

    /**
     * View type ids run 0 to 4 for non-message rows, 11 to 14 for outgoing and 21 to 28 for
     * incoming. They must stay distinct, because RecyclerView pools and reuses holders by this
     * number.
     */
    companion object {
        private const val VIEW_TYPE_SYSTEM_MESSAGE = 0
        private const val VIEW_TYPE_TEXT_CHAT_ANSWER = 3
        private const val VIEW_TYPE_CHAT_ANSWER = 4

        private const val VIEW_TYPE_OUTGOING_TEXT_MESSAGE = 11
        private const val VIEW_TYPE_OUTGOING_IMAGE_MESSAGE = 12
        private const val VIEW_TYPE_OUTGOING_ORDER_MESSAGE = 13
        private const val VIEW_TYPE_OUTGOING_FILE_MESSAGE = 14

        private const val VIEW_TYPE_INCOMING_TEXT_MESSAGE = 21
        private const val VIEW_TYPE_INCOMING_IMAGE_MESSAGE = 22
        private const val VIEW_TYPE_INCOMING_ORDER_MESSAGE = 23
        private const val VIEW_TYPE_INCOMING_FAQ_MESSAGE = 24
        private const val VIEW_TYPE_INCOMING_PHONE_CALL_MESSAGE = 25
        private const val VIEW_TYPE_INCOMING_LINK_MESSAGE = 26
        private const val VIEW_TYPE_INCOMING_STICKER_MESSAGE = 27
        private const val VIEW_TYPE_INCOMING_FILE_MESSAGE = 28
    }

}

/**
 * Default for onImageClick: taps on images do nothing unless the caller passes a handler.
 */
private fun ignoreImageClick(it: String) {

}
