/*
 * Turns chat server JSON responses into result objects: a login result with token, sync id and
 * history, a message sync result with messages and the other party's name, and a status-only sync
 * result. Each mapper first needs a SuccessResult with a non-null body; otherwise it returns ERROR
 * with the error from mapResponse(response). mapAuth calls mapMessages on the same response, so a
 * login reply is read with the same body layout as a message sync. Messages come from
 * body.newMsgs. Each is outgoing or incoming by comparing sender.id with body.yourId, and msgType
 * picks text, file or read-only data.
 */
package app.chat.history

import app.chat.ChatError
import app.chat.ChatMessage
import app.chat.MessageData
import app.chat.OutgoingStatus
import app.chat.files.ChatFilesStorage
import app.chat.sync.ChatFullSync
import app.chat.sync.ChatOkkStatusResult
import app.chat.sync.ChatSyncResult
import app.dateformat.DateFormatter
import app.time.NtpClock as ServerTimeClock
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import java.util.Calendar

/**
 * filesStorage is used only to look up a local copy of a file message. The whole message text is
 * the lookup key.
 */
class OkkChatMapper(private val filesStorage: ChatFilesStorage) : ResponseMapper() {

    /**
     * Dates in messages are parsed with this pattern in the time zone given by ServerTimeClock.
     */
    private val dateFormat = DateFormatter("yyyy-MM-dd HH:mm:ss")

    /**
     * Only head.status == 1 gives OK. A missing head or status falls back to -1, so status 0, -1
     * or 2 all give ERROR.
     */
    private fun parseStatus(json: JSONObject): ResultStatus {
        val head = json.optJSONObject("head")
        return when (head?.optInt("status", -1) ?: -1) {
            1 -> ResultStatus.OK
            else -> ResultStatus.ERROR
        }
    }

    /**
     * Returns the raw head.status, or -1 when head or status is absent, so mapSync can pass on
     * codes other than 1.
     */
    private fun parseStatusCode(json: JSONObject): Int {
        return json.optJSONObject("head")?.optInt("status", -1) ?: -1
    }

    /**
     * A failed or bodiless response maps to NO_CONNECTION, and a reply whose status is not 1 maps
     * to CHAT_UNAVAILABLE. Both return an empty name and token, sync id 0 and no messages.
     */
    internal suspend fun mapAuth(response: Result2<JSONObject>): ChatFullSync {
        val json = (response as? SuccessResult)?.body
        if (response !is SuccessResult || json == null) {
            return ChatFullSync(
                ResultStatus.ERROR,
                mapResponse(response),
                ChatError.NO_CONNECTION,
                "", "", 0, emptyList()
            )
        }

        val status = parseStatus(json)
        if (status != ResultStatus.OK) {
            return ChatFullSync(
                ResultStatus.ERROR,
                mapResponse(response),
                ChatError.CHAT_UNAVAILABLE,
                "", "", 0, emptyList()
            )
        }

        // With org.json, a missing token gives "" and a missing syncId gives 0.
        val body = json.optJSONObject("body")
        val token = body?.optString("token") ?: ""
        val syncId = body?.optInt("syncId") ?: 0

        // Only the name and message list are taken from this result; its status was already
        // checked above.
        val historyResult = mapMessages(response)

        return ChatFullSync(
            status,
            null,
            null,
            historyResult.okkUserName,
            token,
            syncId,
            historyResult.messages
        )
    }

    /**
     * Unlike mapAuth, a non-OK head.status is not rejected here. Messages are still parsed, and
     * the status is reported in the result.
     */
    internal suspend fun mapMessages(response: Result2<JSONObject>): ChatSyncResult {
        val json = (response as? SuccessResult)?.body
            ?: return ChatSyncResult(ResultStatus.ERROR, mapResponse(response), "", 0, emptyList())

        var okkWorkerName = ""
        val messageList = mutableListOf<ChatMessage>()

        val body = json.optJSONObject("body")
        val syncId = body?.optInt("syncId") ?: 0

        if (body != null) {
            // A missing yourId reads as 0, while a missing sender id reads as -1. A message
            // without a sender therefore never counts as the client's unless yourId is -1.
            val yourId = body.optInt("yourId")
            val newMessages = body.optJSONArray("newMsgs")

            if (newMessages != null) {
                for (i in 0 until newMessages.length()) {
                    // Array entries that are not objects are skipped without stopping the loop.
                    val msg = newMessages.get(i) as? JSONObject ?: continue
                    val id = msg.optLong("idx")
                    val sender = msg.optJSONObject("sender")
                    val senderId = sender?.optInt("id", -1) ?: -1
                    val senderName: String? = sender?.optString("name")
                    val msgText = msg.optString("msg")
                    val msgType = msg.optInt("msgType")

                    // An unparsable date, or a null from parseCalendar, falls back to the current
                    // device time.
                    val cal = try {
                        dateFormat.parseCalendar(
                            msg.optString("date"),
                            ServerTimeClock.getTimeZone()
                        ) ?: Calendar.getInstance()
                    } catch (_: Exception) {
                        Calendar.getInstance()
                    }

                    val isClient = (senderId == yourId)
                    when (msgType) {
                        // Type 0 is text. Outgoing text goes through StringEscaper.escape, keeping
                        // the raw text if that returns null. Incoming text is kept as received.
                        0 -> {
                            if (isClient) {
                                messageList.add(
                                    ChatMessage.OutgoingMessage(
                                        id,
                                        cal,
                                        OutgoingStatus.SENT,
                                        MessageData.TextData(
                                            StringEscaper.escape(msgText) ?: msgText
                                        )
                                    )
                                )
                            } else {
                                messageList.add(
                                    ChatMessage.IncomingMessage(id, cal, MessageData.TextData(msgText))
                                )
                            }
                        }
                        // Types 1 and 2 are files. For "a.pdf\nx\n2048" the name is "a.pdf" and
                        // the extension "pdf". The size is the local file length if loadFile finds
                        // the file, else FlagConverter.convert("2048") as a Long, or 0.
                        1, 2 -> {
                            // File message: first line is the file name, third line the size
                            val parts = msgText.split("\n")
                            // split always returns at least one element, so parts[0] exists even
                            // for an empty text.
                            val fileName = if (parts.isNotEmpty()) parts[0] else ""
                            val file = filesStorage.loadFile(msgText)
                            val fileSize = if (file != null) {
                                file.length()
                            } else if (parts.size > 2) {
                                FlagConverter.convert(parts[2]).toLongOrNull() ?: 0L
                            } else {
                                0L
                            }
                            // A name without a dot gives an empty extension.
                            val fileExt = fileName.substringAfterLast('.', "")
                            val messageData: MessageData =
                                MessageData.FileData(file, fileName, msgText, fileSize, fileExt)
                            if (isClient) {
                                messageList.add(
                                    ChatMessage.OutgoingMessage(
                                        id,
                                        cal,
                                        OutgoingStatus.SENT,
                                        messageData
                                    )
                                )
                            } else {
                                messageList.add(ChatMessage.IncomingMessage(id, cal, messageData))
                            }
                        }
                        // Type 4 is a read-only message with no direction. Any other msgType adds
                        // no message.
                        4 -> {
                            messageList.add(
                                ChatMessage.ReadOnlyMessage(
                                    id,
                                    cal,
                                    MessageData.TextData(
                                        StringEscaper.escape(msgText) ?: msgText
                                    )
                                )
                            )
                        }
                    }
                    // The name is taken from every message with a sender not the client, so the
                    // last such message in the array wins, including read-only and unknown types; a
                    // sender without a name clears it to "".
                    if (!isClient && sender != null) {
                        okkWorkerName = senderName ?: ""
                    }
                }
            }
        }
        // The error part comes from parseJson on the body, not from mapResponse.
        return ChatSyncResult(
            parseStatus(json),
            parseJson(json),
            okkWorkerName,
            syncId,
            messageList
        )
    }

    /**
     * Reads no messages. It returns only the status, the raw head.status code and syncId. A failed
     * response gives code 0 and sync id 0.
     */
    fun mapSync(response: Result2<JSONObject>): ChatOkkStatusResult {
        val json = (response as? SuccessResult)?.body
        if (response !is SuccessResult || json == null) {
            return ChatOkkStatusResult(ResultStatus.ERROR, mapResponse(response), 0, 0)
        }

        val body = json.optJSONObject("body")
        val syncId = body?.optInt("syncId") ?: 0

        return ChatOkkStatusResult(
            parseStatus(json),
            parseJson(json),
            parseStatusCode(json),
            syncId
        )
    }
}
