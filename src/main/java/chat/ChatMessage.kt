/*
 * Models chat messages as a closed hierarchy with an id and a date: outgoing messages that have a
 * send state, incoming messages, system notices that hold only text, and a placeholder with no
 * data. The three kinds that carry data implement DataHolder, so their content can be swapped
 * through withData. For outgoing and incoming messages withData returns a copy, while a system
 * message returns itself unchanged. Equality and hashing are written out by hand over the same
 * fields the constructors take.
 */
package chat

import java.util.Calendar

sealed class ChatMessage {

    abstract val id: Long

    abstract val date: Calendar

    data class OutgoingMessage(
        override val id: Long,
        override val date: Calendar,
        val state: MessageState,
        override val data: MessageContent
    ) : ChatMessage(), DataHolder {

        override fun withData(newData: MessageContent) = copy(data = newData)

        /**
         * A null argument keeps the current value, so update(null, SENT) changes only the state.
         * For example, id 5 in SENDING becomes id 5 in SENT.
         */
        fun update(id: Long?, state: MessageState?): OutgoingMessage = copy(
            id = id ?: this.id,
            state = state ?: this.state
        )

        override fun equals(other: Any?): Boolean =
            other is OutgoingMessage &&
                id == other.id &&
                date == other.date &&
                state == other.state &&
                data == other.data

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + date.hashCode()
            result = 31 * result + state.hashCode()
            result = 31 * result + data.hashCode()
            return result
        }

        override fun toString(): String =
            "Outgoing(id=$id, date=$date, state=$state, data=$data)"

        /**
         * With the defaults, a new outgoing message is dated now and starts in the SENDING state.
         */
        companion object Factory {
            fun create(
                id: Long,
                data: MessageContent,
                date: Calendar = Calendar.getInstance(),
                state: MessageState = MessageState.SENDING
            ): OutgoingMessage {
                return OutgoingMessage(id, date, state, data)
            }
        }
    }

    data class IncomingMessage(
        override val id: Long,
        override val date: Calendar,
        override val data: MessageContent
    ) : ChatMessage(), DataHolder {

        override fun withData(newData: MessageContent) = copy(data = newData)

        override fun equals(other: Any?): Boolean =
            other is IncomingMessage &&
                id == other.id &&
                date == other.date &&
                data == other.data

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + date.hashCode()
            result = 31 * result + data.hashCode()
            return result
        }

        override fun toString(): String =
            "Incoming(id=$id, date=$date, data=$data)"
    }

    class SystemMessage(
        override val id: Long,
        override val date: Calendar,
        override val data: MessageContent.TextContent
    ) : ChatMessage(), DataHolder {

        /**
         * Ignores the new content and returns this same message, so system text cannot be replaced
         * through DataHolder.
         */
        override fun withData(newData: MessageContent) = this

        override fun equals(other: Any?): Boolean =
            other is SystemMessage &&
                id == other.id &&
                date == other.date &&
                data == other.data

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + date.hashCode()
            result = 31 * result + data.hashCode()
            return result
        }
    }

    /**
     * Has no id or date. Reading either one throws NullPointerException, so code holding this
     * message must not touch those properties.
     */
    class EmptyMessage protected constructor() : ChatMessage() {

        override val id: Long
            get() = throw NullPointerException()

        override val date: Calendar
            get() = throw NullPointerException()
    }
}
