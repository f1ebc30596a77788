/*
 * Models a chat message as a sealed hierarchy: incoming, outgoing with a send status, read-only
 * text, and a placeholder. Incoming, Outgoing and ReadOnlyMessage implement Message2, so callers
 * can swap a message's content through withData. Incoming and Outgoing return a copy with the new
 * data, while ReadOnlyMessage ignores it.
 */
package app.chat

import java.util.Calendar

/**
 * Сообщение в чате с информацией о самом факте сообщения
 */
sealed class ChatMessage {

    abstract val id: Long

    abstract val date: Calendar

    data class Incoming(
        override val id: Long,
        override val date: Calendar,
        override val data: MessageData
    ) : ChatMessage(), Message2 {

        override fun withData(newData: MessageData): ChatMessage = copy(data = newData)
    }

    data class Outgoing(
        override val id: Long,
        override val date: Calendar,
        val state: OutgoingStatus,
        override val data: MessageData
    ) : ChatMessage(), Message2 {

        companion object Factory {
            /**
             * If not given, date defaults to the current time and state defaults to SENDING. This
             * suits a message that has just been queued.
             */
            fun create(
                id: Long,
                data: MessageData,
                date: Calendar = Calendar.getInstance(),
                state: OutgoingStatus = OutgoingStatus.SENDING
            ) = Outgoing(id, date, state, data)
        }

        /**
         * Keeps id, date and state, so only the content changes; for example, it can mark a file
         * as downloading.
         */
        override fun withData(newData: MessageData): ChatMessage = copy(data = newData)

        /**
         * Подменяет свой идентификатор и статус, сохраняя свои данные и дату.
         */
        fun withIdAndState(id: Long? = null, state: OutgoingStatus? = null): Outgoing =
            copy(id = id ?: this.id, state = state ?: this.state)
    }

    /** Сообщение, которое готово к отображению только для чтения */
    class ReadOnlyMessage(
        override val id: Long,
        override val date: Calendar,
        override val data: MessageData.Text
    ) : ChatMessage(), Message2 {

        /**
         * Read-only messages keep their text, so any new data is dropped and the same instance is
         * returned.
         */
        override fun withData(newData: MessageData): ChatMessage = this

        /**
         * Compares id, date and text; hashCode is overridden to match.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is ReadOnlyMessage) return false
            return id == other.id && date == other.date && data == other.data
        }

        /**
         * Hashes the same three fields that equals compares, so messages that are equal under
         * equals always produce equal hashes.
         */
        override fun hashCode(): Int = 31 * (31 * id.hashCode() + date.hashCode()) + data.hashCode()
    }

    class PlaceholderMessage protected constructor() : ChatMessage() {

        /**
         * Reading id or date on a placeholder always throws NullPointerException, so callers must
         * not read these fields.
         */
        override val id: Long
            get() = throw NullPointerException()

        override val date: Calendar
            get() = throw NullPointerException()
    }
}
