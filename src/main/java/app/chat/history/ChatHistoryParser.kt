/*
 * Turns chat server responses into ChatMessage values and message-id results. parseMessageItem
 * converts one pushed NewDriverMessage, while parseHistoryResponse walks the "d" array of a
 * history response and parseMessageIds reads the last and read message ids. Both response parsers
 * take status and error from the body through the inherited parseStatus and parseJson when the
 * response is a SuccessResult with a body. Otherwise they return ERROR with mapResponse's error.
 * History timestamps are read in the zone supplied by the injected timezone provider.
 */
package app.chat.history

import android.graphics.BitmapFactory
import app.chat.ChatMessage
import app.chat.MessageData.ImageData2
import app.chat.MessageData.LocationData
import app.chat.MessageData.Text as TextData
import app.chat.OutgoingStatus
import app.chat.sync.ChatLastMessageResult
import app.chat.sync.ChatMessagesResult
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.codec.Codec.JsonEscaper
import app.dateformat.DateFormatter
import app.orders.NewDriverMessage
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.common.map.LatLng
import java.util.Calendar

internal class ChatHistoryParser(
    private val timezoneProvider: CityTimeZoneProvider
) : ResponseMapper() {

    /**
     * Shared by every history entry, so each "dt" value must follow the pattern "yyyy-MM-dd
     * HH:mm:ss" to keep its server time.
     */
    private val dateTimeFormat = DateFormatter("yyyy-MM-dd HH:mm:ss")

    /**
     * Only types 0 (text) and 2 (location) produce a message and any other type gives null; the
     * time stamped on the message is the moment of parsing, not a server time.
     */
    fun parseMessageItem(message: NewDriverMessage): ChatMessage.IncomingMessage? {
        return when (message.type) {
            // Текстовое сообщение
            0 -> ChatMessage.IncomingMessage(message.mid, Calendar.getInstance(), TextData(message.data))
            // Координаты
            2 -> {
                // Payload is expected as "lat,lng": "55.75,37.61" yields 55.75 and 37.61, parts
                // after the second are ignored, and a payload like "abc" fails the number check
                // and falls back to a text message.
                val location = message.data.split(",")
                val latitude = location.getOrNull(0)?.toDoubleOrNull()
                val longitude = location.getOrNull(1)?.toDoubleOrNull()
                if (latitude != null && longitude != null) {
                    ChatMessage.IncomingMessage(
                        id = message.mid,
                        dateTime = Calendar.getInstance(),
                        data = LocationData(LatLng(latitude, longitude)),
                    )
                } else {
                    // Coordinates sent as text
                    ChatMessage.IncomingMessage(message.mid, Calendar.getInstance(), TextData(message.data))
                }
            }
            else -> null
        }
    }

    /**
     * Each array entry uses the keys "i" (id), "d" (payload), "t" (type), "dt" (time) and "ic"
     * (incoming marker), and messages are appended in array order.
     */
    fun parseHistoryResponse(response: Result2<JSONObject>): ChatMessagesResult {
        if (response is SuccessResult) {
            response.body?.let { responseBody ->
                val status = parseStatus(responseBody)
                val error = parseJson(responseBody)
                val messages = mutableListOf<ChatMessage>()
                // A body without a "d" array still returns the parsed status and error, with an
                // empty message list.
                responseBody.optJSONArray("d")?.let { messagesJsonArray ->
                    for (i in 0 until messagesJsonArray.length()) {
                        // getJSONObject throws a JSONException if an element is not an object,
                        // which ends the whole parse.
                        val messageJson = messagesJsonArray.getJSONObject(i)
                        // optLong and optInt return 0 for absent keys, so a missing "t" lands in
                        // the text branch.
                        val id = messageJson.optLong("i")
                        val data = messageJson.optString("d")
                        val type = messageJson.optInt("t")
                        // A missing or malformed "dt" falls back to the current time, whether
                        // parseCalendar returns null or throws.
                        val dateTime = try {
                            dateTimeFormat
                                .parseCalendar(messageJson.optString("dt"), timezoneProvider.cityTimeZone())
                                ?: Calendar.getInstance()
                        } catch (e: Exception) {
                            Calendar.getInstance()
                        }
                        // a message that carries the "ic" key is incoming, otherwise outgoing
                        val isIncomingMessage = messageJson.has("ic")
                        // Type 1 is an image and type 2 is a location; every other value,
                        // including 0, is kept as text. Outgoing entries are always marked SENT
                        // because they come from stored history.
                        when (type) {
                            // Photo
                            1 -> {
                                // The "d" string is turned into raw bytes by JsonEscaper.toBytes
                                // and then decoded into a bitmap.
                                val imageBytes = JsonEscaper.toBytes(data)
                                val image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                                if (isIncomingMessage) {
                                    messages += ChatMessage.IncomingMessage(
                                        id = id,
                                        dateTime = dateTime,
                                        data = ImageData2(image)
                                    )
                                } else {
                                    messages += ChatMessage.OutgoingMessage(
                                        id = id,
                                        dateTime = dateTime,
                                        status = OutgoingStatus.SENT,
                                        data = ImageData2(image)
                                    )
                                }
                            }
                            // Point
                            2 -> {
                                val location = data.split(",")
                                val latitude = location.getOrNull(0)?.toDoubleOrNull()
                                val longitude = location.getOrNull(1)?.toDoubleOrNull()
                                // Unparseable coordinates keep the raw payload as text, on the
                                // same rule as parseMessageItem.
                                if (latitude != null && longitude != null) {
                                    val location = LatLng(latitude, longitude)
                                    if (isIncomingMessage) {
                                        messages += ChatMessage.IncomingMessage(
                                            id = id,
                                            dateTime = dateTime,
                                            data = LocationData(location)
                                        )
                                    } else {
                                        messages += ChatMessage.OutgoingMessage(
                                            id = id,
                                            dateTime = dateTime,
                                            status = OutgoingStatus.SENT,
                                            data = LocationData(location)
                                        )
                                    }
                                } else {
                                    // Coordinates sent as text
                                    if (isIncomingMessage) {
                                        messages += ChatMessage.IncomingMessage(
                                            id = id,
                                            dateTime = dateTime,
                                            data = TextData(data)
                                        )
                                    } else {
                                        messages += ChatMessage.OutgoingMessage(
                                            id = id,
                                            dateTime = dateTime,
                                            status = OutgoingStatus.SENT,
                                            data = TextData(data)
                                        )
                                    }
                                }
                            }
                            // Any other type is shown as text
                            else -> {
                                if (isIncomingMessage) {
                                    messages += ChatMessage.IncomingMessage(
                                        id = id,
                                        dateTime = dateTime,
                                        data = TextData(data)
                                    )
                                } else {
                                    messages += ChatMessage.OutgoingMessage(
                                        id = id,
                                        dateTime = dateTime,
                                        status = OutgoingStatus.SENT,
                                        data = TextData(data)
                                    )
                                }
                            }
                        }
                    }
                }
                // This return leaves the whole function, so the error path below runs only for a
                // non-success response or a null body.
                return ChatMessagesResult(status, error, messages)
            }
        }

        // Reached when the response is not a SuccessResult or its body is null.
        val status = ResultStatus.ERROR
        val error = mapResponse(response)
        return ChatMessagesResult(status, error, emptyList())
    }

    /**
     * Reads "mid" as the last message id and "mid_old" as the read message id. optLong yields 0
     * for an absent key, the same value the error path uses.
     */
    fun parseMessageIds(response: Result2<JSONObject>): ChatLastMessageResult {
        if (response is SuccessResult) {
            response.body?.let { responseBody ->
                return ChatLastMessageResult(
                    status = parseStatus(responseBody),
                    error = parseJson(responseBody),
                    lastMessageId = responseBody.optLong("mid"),
                    readMessageId = responseBody.optLong("mid_old")
                )
            }
        }

        return ChatLastMessageResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            lastMessageId = 0,
            readMessageId = 0
        )
    }
}
