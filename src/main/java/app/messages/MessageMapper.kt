/*
 * Converts chat data from push notifications and JSON network responses into ChatMessage objects
 * and result wrappers. A pushed NewDriverMessage becomes a single IncomingMessage. In a
 * message-list response, each entry of the "d" array becomes an incoming or outgoing message, with
 * its timestamp parsed in the city time zone. An id response yields the newest and previous
 * message ids. Responses that are not a SuccessResult with data map to ERROR results with empty
 * payloads through the inherited mapResponse; otherwise status and error come from parseStatus and
 * mapJson on the body.
 */
package app.messages

import android.graphics.BitmapFactory
import app.crypto.CryptoFacade
import app.dateformat.DateFormatter
import app.tips.mapper.BaseResponseMapper
import chat.ChatMessage
import chat.ChatMessage.IncomingMessage
import chat.ChatMessage.OutgoingMessage
import chat.MessageContent.ImageContent
import chat.MessageContent.LocationContent
import chat.MessageContent.TextContent
import chat.MessageState
import chat.sync.ChatMessagesResult
import chat.sync.LastMessageIdsResult
import citytime.TimeZoneResolver
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import order.push.NewDriverMessage
import org.json.JSONObject
import tgf.core.common.map.LatLng
import java.util.Calendar

class MessageMapper(private val timezoneProvider: TimeZoneResolver) : BaseResponseMapper() {
    /**
     * Parses the "dt" field of every listed message using this fixed pattern; the same instance is
     * reused for every call.
     */
    private val dateFormatter = DateFormatter("yyyy-MM-dd HH:mm:ss")

    /**
     * Map a single message to an incoming message, or null for unsupported types
     */
    fun mapMessage(message: NewDriverMessage): IncomingMessage? {
        // Push type 0 is text and 2 is location; any other type returns null so the caller can
        // skip it. Pushed messages are stamped with the time of mapping, not a server time.
        when (message.type) {
            0 -> {
                return IncomingMessage(message.mid, Calendar.getInstance(), TextContent(message.data))
            }

            2 -> {
                // location message
                val locationArray = message.data.split(",")
                val lat = locationArray.getOrNull(0)?.toDoubleOrNull()
                val lng = locationArray.getOrNull(1)?.toDoubleOrNull()
                return if (lat != null && lng != null) {
                    IncomingMessage(message.mid, Calendar.getInstance(), LocationContent(LatLng(lat, lng)))
                } else {
                    IncomingMessage(message.mid, Calendar.getInstance(), TextContent(message.data))
                }
            }

            else -> return null
        }
    }

    /**
     * Map json
     */
    fun mapMessageList(response: NetworkResult<JSONObject>): ChatMessagesResult {
        // A response that is not a SuccessResult, or a success with null data, takes the ERROR
        // branch below.
        val mapped = response as? SuccessResult<JSONObject>
        val json = mapped?.data
        if (json != null) {
            val messages = ArrayList<ChatMessage>()
            // A body without "d" still returns its parsed status, just with an empty message list.
            val dArray = json.optJSONArray("d")
            if (dArray != null) {
                val size = dArray.length();
                for (i in 0 until size) {
                    val item = dArray.getJSONObject(i)

                    // The opt getters return 0 or an empty string for absent keys, so an entry
                    // without "t" falls through to the text case.
                    val mid = item.optLong("i")
                    // The value read from "d" is the message content for every kind; the kind
                    // itself comes from "t".
                    val type = item.optString("d")
                    val t = item.optInt("t")
                    val dt = item.optString("dt")
                    // Direction depends only on whether the key "ic" exists, not on its value; if
                    // the key is present, the message is incoming even when the value is false.
                    val ic = item.has("ic")

                    // A timestamp that fails to parse, or parses to null, falls back to the
                    // current time, so a bad date never drops a message.
                    val date = try {
                        dateFormatter.parse(dt, timezoneProvider.cityTimeZone()) ?: Calendar.getInstance()
                    } catch (e: Exception) {
                        Calendar.getInstance()
                    }
                    when (t) {
                        1 -> {
                            // image message
                            val decoded = CryptoFacade.Base64Codec.decodeBytes(type)
                            val bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
                            if (ic) {
                                messages.add(IncomingMessage(mid, date, ImageContent(bitmap, null)))
                            } else {
                                // Outgoing messages loaded from history are already on the server,
                                // so they are marked SENT.
                                messages.add(OutgoingMessage(mid, date, MessageState.SENT, ImageContent(bitmap, null)))
                            }
                        }

                        2 -> {
                            // location message
                            val locationArray = type.split(",")
                            val lat = locationArray.getOrNull(0)?.toDoubleOrNull()
                            val lng = locationArray.getOrNull(1)?.toDoubleOrNull()
                            if (lat != null && lng != null) {
                                if (ic) {
                                    messages.add(IncomingMessage(mid, date, LocationContent(LatLng(lat, lng))))
                                } else {
                                    messages.add(OutgoingMessage(mid, date, MessageState.SENT, LocationContent(LatLng(lat, lng))))
                                }
                            } else {
                                // message is invalid. Render as text message
                                if (ic) {
                                    messages.add(IncomingMessage(mid, date, TextContent(type)))
                                } else {
                                    messages.add(OutgoingMessage(mid, date, MessageState.SENT, TextContent(type)))
                                }
                            }
                        }

                        else -> {
                            // text message
                            if (ic) {
                                messages.add(IncomingMessage(mid, date, TextContent(type)))
                            } else {
                                messages.add(OutgoingMessage(mid, date, MessageState.SENT, TextContent(type)))
                            }
                        }
                    }
                }
            }

            // Status and error are read from the same body, so a body that reports an error still
            // returns whatever messages it contained.
            return ChatMessagesResult(
                status = parseStatus(json),
                error = mapJson(json),
                messages = messages
            )
        } else {
            return ChatMessagesResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                messages = emptyList(),
            )
        }
    }

    /**
     * Map json mid and mid_old
     */
    fun mapMessageIds(response: NetworkResult<JSONObject>): LastMessageIdsResult {
        val mapped = response as? SuccessResult<JSONObject>
        val json = mapped?.data
        return if (json != null) {
            // Absent "mid" or "mid_old" keys yield 0, the same value the error branch uses.
            val newId = json.optLong("mid")
            val oldId = json.optLong("mid_old")
            LastMessageIdsResult(
                status = parseStatus(json),
                error = mapJson(json),
                lastMessageId = newId,
                prevLastMessageId = oldId
            )
        } else {
            LastMessageIdsResult(
                status = ResultStatus.ERROR,
                error = mapResponse(response),
                lastMessageId = 0,
                prevLastMessageId = 0,
            )
        }
    }
}
