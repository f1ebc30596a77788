/*
 * Each public call builds a body, often from syncBody and newMessage, and wraps it through request
 * into head and body. It is posted via makeRequest to the OKK endpoint, and the reply is mapped by
 * mapMessages or mapSent. authorize returns the token and syncId that fetchMessages, the send
 * methods and downloadFile take as arguments. mapper and dateFormatter are shared by every call.
 */
package chat.driver2

import app.chat.files.ChatFilesStorage
import app.dateformat.DateFormatter
import app.query.TaggedBody
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import app.time.NtpClock
import app.tips.mapper.BaseResponseMapper
import chat.ChatError
import chat.ChatMessage
import chat.MessageContent
import chat.MessageState
import chat.sync.ChatSyncResult
import chat.sync.ChatSyncWithMessages
import chat.sync.OkkStatusSyncResult
import endpoint.Endpoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.httpclient.HttpClient
import network.httpclient.RequestTimeoutManager
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Calendar

/**
 * The support chat's repository (app.chat2.ChatHelper). It speaks the support service's own protocol: JSON posts with
 * a "head" (the request's type; the answer's status, 1 for done) and a "body", sent to Endpoint.RequestGroup.OKK.
 * auth_client opens the chat of the user (and of an order) and hands back a token, sync_chat sends the user's new
 * messages and hands back those after a sync id, select_chat_file fetches a file of the chat.
 */
class ChatRepository(
    private val networkClient: HttpClient,
    private val filesStorage: ChatFilesStorage,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * Turns a failed network result or an answer's JSON into the error part of each returned
     * result.
     */
    private val mapper = BaseResponseMapper()
    /**
     * Shared by outgoing message dates, formatted with a null zone, and incoming dates, parsed in
     * NtpClock's zone.
     */
    private val dateFormatter = DateFormatter("yyyy-MM-dd HH:mm:ss")

    suspend fun authorize(orderId: Long?, cityId: Int, retryCount: Int): ChatSyncWithMessages {
        val auth = JSONObject().put("user_phone", getUserPhone().orEmpty()).put("user_code", getUserCode().orEmpty())
        val body = JSONObject().put("auth", auth).put("city", cityId).put("lang", params.address.orEmpty())
            .put("orderId", orderId ?: 0L)
        // retryCount reaches setRetry in post; a null orderId is sent as 0.
        val response = post("auth_client", body, retryCount)
        val json = (response as? SuccessResult<JSONObject>)?.data
        // A request that failed is a connection error; an answer that refuses means the chat is unavailable.
        if (json == null || !isDone(json)) {
            val error = if (json == null) ChatError.NO_CONNECTION else ChatError.CHAT_UNAVAILABLE
            return ChatSyncWithMessages(ResultStatus.ERROR, mapper.mapResponse(response), error, "", "", 0, emptyList())
        }
        // The messages are mapped from the same answer that holds the token. An answer without a
        // body gives an empty token and syncId 0.
        val messages = mapMessages(response)
        val answer = json.optJSONObject("body")
        return ChatSyncWithMessages(
            ResultStatus.OK, null, null, messages.okkUserName, answer?.optString("token").orEmpty(),
            answer?.optInt("syncId") ?: 0, messages.messages
        )
    }

    /**
     * Posts sync_chat with only token, senderState and syncId, so the answer's newMsgs are mapped
     * as a message list.
     */
    suspend fun fetchMessages(token: String, state: Int, syncId: Int): ChatSyncResult =
        mapMessages(post("sync_chat", syncBody(token, state, syncId)))

    /**
     * The text goes out as a one-element newMsgs array; the reply is mapped by mapSent.
     */
    suspend fun sendTextMessage(token: String, state: Int, data: String, type: Int, date: Calendar, syncId: Int) =
        mapSent(post("sync_chat", syncBody(token, state, syncId).put("newMsgs", newMessage(type, date, data))))

    /**
     * asRequestBody is given no media type and streams the file when the request is written.
     */
    suspend fun sendImage(token: String, state: Int, file: File, type: Int, date: Calendar, syncId: Int) =
        sendFile(token, state, file.name, file.asRequestBody(), type, date, syncId)

    suspend fun sendFile(token: String, state: Int, fileName: String, bytes: ByteArray, type: Int, date: Calendar, syncId: Int) =
        sendFile(token, state, fileName, bytes.toRequestBody(), type, date, syncId)

    /** The file of a chat message (its id is the message's text), kept in the chat's files; null when it can't be had. */
    suspend fun downloadFile(token: String, fileId: String): File? {
        // The local target comes from filesStorage first; without one, no request is made.
        val file = filesStorage.getFile(fileId) ?: return null
        val query = request("select_chat_file", JSONObject().put("token", token).put("file", fileId))
        return runCatching {
            withContext(Dispatchers.IO) {
                // A raw OkHttp call through RequestTimeoutManager.client, so the response bytes
                // can be copied straight into the file.
                RequestTimeoutManager.client.newCall(makeRequest(query.toString().toRequestBody(JSON), query)).execute().use {
                    // An HTTP error status returns null. A thrown network or IO exception is
                    // caught by runCatching and also gives null.
                    if (!it.isSuccessful) return@withContext null
                    file.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                    file
                }
            }
        }.getOrNull()
    }

    private suspend fun sendFile(
        token: String, state: Int, fileName: String, file: RequestBody, type: Int, date: Calendar, syncId: Int
    ): OkkStatusSyncResult {
        // For a file, the message text is its name. The JSON query travels as the "query" form
        // field beside the "file" part in one multipart post.
        val query = request("sync_chat", syncBody(token, state, syncId).put("newMsgs", newMessage(type, date, fileName)))
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("query", query.toString())
            .addFormDataPart("file", fileName, file)
            .build()
        return mapSent(networkClient.newRequest(makeRequest(body, query)).execute())
    }

    private fun syncBody(token: String, state: Int, syncId: Int) =
        JSONObject().put("token", token).put("senderState", state).put("syncId", syncId)

    private fun newMessage(type: Int, date: Calendar, text: String) = JSONArray().put(
        JSONObject().put("msgType", type).put("date", dateFormatter.format(date, null)).put("msg", text)
    )

    private fun request(type: String, body: JSONObject) =
        JSONObject().put("head", JSONObject().put("type", type)).put("body", body)

    /**
     * Every JSON call goes out as application/json with the wrapped query; retryCount (1 by
     * default) and a 250 ms delay are passed to setRetry.
     */
    private suspend fun post(type: String, body: JSONObject, retryCount: Int = 1): NetworkResult<JSONObject> {
        val query = request(type, body)
        return networkClient.newRequest(makeRequest(query.toString().toRequestBody(JSON), query))
            .setRetry(retryCount, 250L)
            .execute()
    }

    /**
     * The URL is the OKK request group fed with buildBody's common parameters. The tag carries
     * "okk_" plus the head type and the query text, for example okk_sync_chat.
     */
    private suspend fun makeRequest(body: RequestBody, query: JSONObject): Request =
        Request.Builder()
            .url(Endpoint.RequestGroup.OKK.send(buildBody()))
            .post(body)
            .tag(TaggedBody("okk_" + query.getJSONObject("head").getString("type"), query.toString()))
            .build()

    /**
     * Only head.status equal to 1 counts as done; a missing head or status gives -1 or null and so
     * is not done.
     */
    private fun isDone(json: JSONObject) = json.optJSONObject("head")?.optInt("status", -1) == 1

    /**
     * A failed request gives ERROR with status 0 and syncId 0. Otherwise status is head.status, or
     * -1 without it, and the messages are parsed again from the same response by mapMessages.
     */
    private fun mapSent(response: NetworkResult<JSONObject>): OkkStatusSyncResult {
        val json = (response as? SuccessResult<JSONObject>)?.data
            ?: return OkkStatusSyncResult(ResultStatus.ERROR, mapper.mapResponse(response), 0, 0, emptyList())
        return OkkStatusSyncResult(
            if (isDone(json)) ResultStatus.OK else ResultStatus.ERROR, mapper.mapJson(json),
            json.optJSONObject("head")?.optInt("status", -1) ?: -1, json.optJSONObject("body")?.optInt("syncId") ?: 0,
            mapMessages(response).messages
        )
    }

    /**
     * The messages of an answer: "newMsgs", each with its "idx", "sender" (id and name), "msg", "msgType" (0 text,
     * 1 and 2 a file: its name, then lines of its details, 4 a notice of the service) and "date" (server time). The
     * user's own messages are those whose sender is the answer's "yourId"; the operator's name is the last other
     * sender's.
     */
    private fun mapMessages(response: NetworkResult<JSONObject>): ChatSyncResult {
        val json = (response as? SuccessResult<JSONObject>)?.data
            ?: return ChatSyncResult(ResultStatus.ERROR, mapper.mapResponse(response), "", 0, emptyList())
        val body = json.optJSONObject("body")
        // A missing yourId reads as 0, while a sender without an id reads as -1, so a sender
        // lacking an id never counts as the user.
        val yourId = body?.optInt("yourId") ?: 0
        val list = body?.optJSONArray("newMsgs") ?: JSONArray()
        var operatorName = ""
        val messages = mutableListOf<ChatMessage>()
        for (i in 0 until list.length()) {
            // Entries that are not JSON objects are skipped.
            val msg = list.optJSONObject(i) ?: continue
            val id = msg.optLong("idx")
            val sender = msg.optJSONObject("sender")
            val isClient = (sender?.optInt("id", -1) ?: -1) == yourId
            val text = msg.optString("msg")
            // A missing or unparsable date falls back to the device's current time.
            val date = runCatching { dateFormatter.parse(msg.optString("date"), NtpClock.getTimeZone()) }.getOrNull()
                ?: Calendar.getInstance()
            val content = when (msg.optInt("msgType")) {
                0 -> MessageContent.TextContent(text)
                1, 2 -> {
                    // The first line is the shown name, while the whole text is the key for
                    // filesStorage. For example, "photo.jpg\nx\n2048" with no stored file gives
                    // name photo.jpg, size 2048 and extension jpg.
                    val fileName = text.substringBefore('\n')
                    val file = filesStorage.getFile(text)?.takeIf { it.exists() }
                    val size = file?.length() ?: text.split('\n').getOrNull(2)?.trim()?.toLongOrNull() ?: 0L
                    MessageContent.FileContent(file, fileName, text, size, fileName.substringAfterLast('.', ""))
                }
                // A notice is added here as a SystemMessage and yields null, so the block below
                // adds nothing more; unknown types are dropped.
                4 -> {
                    messages += ChatMessage.SystemMessage(id, date, MessageContent.TextContent(text))
                    null
                }
                else -> null
            }
            if (content != null) {
                messages += if (isClient) ChatMessage.OutgoingMessage(id, date, MessageState.SENT, content)
                else ChatMessage.IncomingMessage(id, date, content)
            }
            // Runs for every non-user message with a sender, notices and unknown types included,
            // so the last such sender's name wins.
            if (!isClient && sender != null) operatorName = sender.optString("name")
        }
        val status = if (isDone(json)) ResultStatus.OK else ResultStatus.ERROR
        // syncId is 0 when the body or its syncId field is absent.
        return ChatSyncResult(status, mapper.mapJson(json), operatorName, body?.optInt("syncId") ?: 0, messages)
    }

    private companion object {
        val JSON = "application/json".toMediaType()
    }
}
