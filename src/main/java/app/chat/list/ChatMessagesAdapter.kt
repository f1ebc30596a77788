/*
 * Renders a chat message list by turning each ChatMessageViewModel into a RecyclerView row.
 * getItemViewType picks an integer type from the item's subclass and, for messages, from its
 * direction and content kind. onCreateViewHolder builds the holder for that type, and
 * onBindViewHolder fills it by casting on the item's subclass. The three methods must stay in
 * step: every type returned needs a creation branch, and every holder built must fit the cast used
 * when binding. MessageDiffCallback decides which rows ListAdapter updates when a new list is
 * submitted.
 */
package app.chat.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.holder.ChatBotAnswerHolder
import app.chat.holder.DateHolder
import app.chat.holder.TimeHolder
import app.chat.viewholder.BaseMessageViewHolder
import app.chat.viewholder.FaqMessageViewHolder
import app.chat.viewholder.FileMessageViewHolder
import app.chat.viewholder.ImageMessageViewHolder
import app.chat.viewholder.LinkMessageViewHolder
import app.chat.viewholder.OrderMessageViewHolder
import app.chat.viewholder.PhoneCallMessageViewHolder
import app.chat.viewholder.StickerMessageViewHolder
import app.chat.viewholder.TextMessageViewHolder
import app.peltanix.AnswersView
import app.core.resources.ResourceProvider
import com.zennomex.core.util.ui.inflate
import app.core.view.setOnSingleClick
import chat.message.ChatMessageViewHolder
import chat.message.FileMessageViewHolder as OutgoingFileMessageViewHolder
import chat.message.ImageMessageViewHolder as OutgoingImageMessageViewHolder
import chat.message.OrderMessageViewHolder as OutgoingOrderMessageViewHolder
import chat.message.TextMessageViewHolder as OutgoingTextMessageViewHolder
import com.zennomex.R
import com.squareup.picasso.Picasso

class ChatMessagesAdapter(
    private val resourceUtils: ResourceProvider,
    private val picasso: Picasso,
    private val onMessageClick: (ChatMessageViewModel) -> Unit,
    private val onImageClick: (String) -> Unit = { },
    private val onChatBotAnswerSelect: (messagePosition: Int, answerPosition: Int, answerId: Long) -> Unit,
    private val triggerScrollToEndListener: () -> Unit
) : ListAdapter<ChatMessageViewModel, RecyclerView.ViewHolder>(MessageDiffCallback()) {

    // Both when blocks are expressions with no else branch, so adding a ChatMessageViewModel or
    // Data subtype stops compiling until a branch is added here. Several content kinds share
    // holders: an incoming VideoContent gives IMAGE_IN (22) and an outgoing one gives IMAGE_OUT
    // (12), so videos are drawn by the image holders. ReceiptContent maps to URL_LINK_IN,
    // DocumentContent to ORDER_IN and LocationContent to FILE_IN.
    override fun getItemViewType(position: Int): Int {
        return when (val model = getItem(position)) {
            is ChatMessageViewModel.DateDivider -> DATE

            is ChatMessageViewModel.IncomingMessage -> when (model.content) {
                is ChatMessageViewModel.Data.TextContent -> TEXT_IN
                is ChatMessageViewModel.Data.ImageContent -> IMAGE_IN
                is ChatMessageViewModel.Data.StickerContent -> STICKER_IN
                is ChatMessageViewModel.Data.ReceiptContent -> URL_LINK_IN
                is ChatMessageViewModel.Data.DocumentContent -> ORDER_IN
                is ChatMessageViewModel.Data.LocationContent -> FILE_IN
                is ChatMessageViewModel.Data.PhoneCallContent -> PHONE_CALL_IN
                is ChatMessageViewModel.Data.FaqContent -> FAQ_LINK_IN
                is ChatMessageViewModel.Data.VideoContent -> IMAGE_IN
            }

            is ChatMessageViewModel.OutgoingMessage -> when (model.content) {
                is ChatMessageViewModel.Data.TextContent -> TEXT_OUT
                is ChatMessageViewModel.Data.ImageContent -> IMAGE_OUT
                is ChatMessageViewModel.Data.DocumentContent -> ORDER_OUT
                is ChatMessageViewModel.Data.LocationContent -> FILE_OUT
                is ChatMessageViewModel.Data.StickerContent -> throw IllegalArgumentException("Outgoing Sticker message type not supported")
                is ChatMessageViewModel.Data.ReceiptContent -> throw IllegalArgumentException("Outgoing Receipt message type not supported")
                is ChatMessageViewModel.Data.PhoneCallContent -> error("Outgoing PhoneCall type not supported")
                is ChatMessageViewModel.Data.FaqContent -> throw IllegalArgumentException("Outgoing FAQ message type not supported")
                is ChatMessageViewModel.Data.VideoContent -> IMAGE_OUT
            }

            is ChatMessageViewModel.StatusMessage -> STATUS_MESSAGE
            is ChatMessageViewModel.ChatBotAnswers -> CHAT_BOT_ANSWERS
        }
    }

    // Casts on the item's subclass, not on the view type. Each cast holds only because
    // getItemViewType and onCreateViewHolder give that subclass a matching holder. A holder that
    // does not match throws ClassCastException here.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is ChatMessageViewModel.DateDivider -> (holder as DateHolder).bindDate(item.date)
            is ChatMessageViewModel.IncomingMessage -> (holder as BaseMessageViewHolder).bind(item)
            is ChatMessageViewModel.OutgoingMessage -> (holder as ChatMessageViewHolder).bind(item)
            is ChatMessageViewModel.StatusMessage -> (holder as TimeHolder).bind(item)
            is ChatMessageViewModel.ChatBotAnswers -> (holder as ChatBotAnswerHolder).bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // There is one branch per constant. Outgoing holders inflate the outgoing base layout and
        // get resourceUtils. Incoming holders inflate the incoming base layout and get picasso.
        // The image holders on both sides also receive onImageClick.
        val holder = when (viewType) {
            TEXT_OUT -> OutgoingTextMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_outgoing_base_message),
                resourceUtils = resourceUtils
            )
            IMAGE_OUT -> OutgoingImageMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_outgoing_base_message),
                resourceUtils = resourceUtils,
                picasso = picasso,
                onImageClick = onImageClick
            )
            ORDER_OUT -> OutgoingOrderMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_outgoing_base_message),
                resourceUtils = resourceUtils
            )
            FILE_OUT -> OutgoingFileMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_outgoing_base_message),
                resourceUtils = resourceUtils
            )
            TEXT_IN -> TextMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_incoming_base_message),
                picasso = picasso
            )
            IMAGE_IN -> ImageMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_incoming_base_message),
                picasso = picasso,
                onImageClick = onImageClick
            )
            ORDER_IN -> OrderMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_incoming_base_message),
                picasso = picasso
            )
            FILE_IN -> FileMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_incoming_base_message),
                picasso = picasso
            )
            FAQ_LINK_IN -> FaqMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_incoming_base_message),
                picasso = picasso
            )
            URL_LINK_IN -> LinkMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_incoming_base_message),
                picasso = picasso
            )
            PHONE_CALL_IN -> PhoneCallMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_incoming_base_message),
                picasso = picasso
            )
            STICKER_IN -> StickerMessageViewHolder(
                messageBaseView = parent.inflate(R.layout.item_chat_incoming_base_message),
                picasso = picasso
            )
            STATUS_MESSAGE -> TimeHolder(parent.inflate(R.layout.item_chat_status_message))

            DATE -> DateHolder(parent.inflate(R.layout.item_chat_date_divider))

            // This is the only holder whose view is built in code rather than inflated. The holder
            // gets triggerScrollToEndListener as its dataChangeCallback, and answer selections
            // reach onChatBotAnswerSelect with the message position, answer position and answer
            // id.
            CHAT_BOT_ANSWERS -> ChatBotAnswerHolder(
                chatBotView = AnswersView(parent.context),
                answerSelectListener = onChatBotAnswerSelect,
                dataChangeCallback = triggerScrollToEndListener
            )
            else -> throw IllegalArgumentException("Unknown view type $viewType in ${ChatMessagesAdapter::class.java.name}")
        }

        // The listener is attached once, when the holder is created, not on each bind. A recycled
        // holder therefore reads its current adapterPosition at click time instead of capturing an
        // item.
        holder.itemView.setOnSingleClick {
            // adapterPosition is NO_POSITION when the row has been removed or a layout update is
            // pending. Calling getItem with it would fail, so such clicks are dropped.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                onMessageClick(getItem(holder.adapterPosition))
            }
        }

        return holder
    }

}

/**
 * These view types only need to be distinct, because RecyclerView pools holders by type. Outgoing
 * types use 11–14, incoming types 21–28, and the remaining rows 0, 3 and 4.
 */
private const val TEXT_OUT = 11
private const val IMAGE_OUT = 12
private const val ORDER_OUT = 13
private const val FILE_OUT = 14

private const val TEXT_IN = 21
private const val IMAGE_IN = 22
private const val ORDER_IN = 23
private const val FAQ_LINK_IN = 24
private const val PHONE_CALL_IN = 25
private const val URL_LINK_IN = 26
private const val STICKER_IN = 27
private const val FILE_IN = 28

private const val DATE = 3
private const val STATUS_MESSAGE = 0
private const val CHAT_BOT_ANSWERS = 4
