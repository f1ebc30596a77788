/*
 * Builds JSON request bodies for a chat service from format-string templates, posts them to one
 * endpoint and maps the replies through OkkChatMapper. Each operation fills a template, wraps the
 * text in a RequestBody, and turns it into a POST with makeRequest, tagged with a TaggedBody that
 * names the operation. It then runs the request on the HttpClient. The send, load and download
 * calls take a token, state and syncId from the caller, while auth takes an order and city.
 * downloadFile goes through ChatFilesStorage and FileDownloader instead of the HttpClient.
 */
package app.profile.factory

import app.cache4.CachedFileResponse
import app.chat.history.OkkChatMapper
import app.chat.files.ChatFilesStorage
import app.dateformat.DateFormatter
import app.download.FileDownloader
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.requests.RequestBodyBuilder as BaseRepository
import app.query.QueryBuilder
import app.query.TaggedBody
import endpoint.Endpoint
import app.settings.ClientSettings
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import app.chat.sync.ChatFullSync
import app.chat.sync.ChatSyncResult
import tgf.core.chat.domain.entity.response.SendOkkMessageResponse
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The userPhone, userCode and requestsParams used in auth are not declared here, so they come from
 * BaseRepository, which receives the ClientSettings.
 */
class OKKChatRepository(
    private val networkClient: HttpClient2,
    private val fileDownloader: FileDownloader,
    private val filesStorage: ChatFilesStorage,
    requestsSpecificParamsExtended: ClientSettings,
) : BaseRepository(requestsSpecificParamsExtended) {

    /**
     * The mapper shares filesStorage with downloadFile.
     */
    private val responseMapper = OkkChatMapper(filesStorage)
    private val dateFormatter = DateFormatter(OKK_DATE_FORMAT)
    /**
     * Each template string is built on first use and then reused for the life of this repository.
     */
    private val authTemplate by lazy { authRequestTemplate() }
    private val syncChatTemplate by lazy { syncChatTemplate() }
    private val syncChatMessagesTemplate by lazy { syncChatMessagesTemplate() }
    private val selectFileTemplate by lazy { selectFileTemplate() }

    /**
     * Sends the file as multipart form data, with the JSON query in part "query" and the file in
     * part "file". The quoted file name fills the msg slot. Only this variant sets a 60-second
     * timeout.
     */
    internal suspend fun sendFile(
        token: String,
        state: Int,
        file: File,
        type: Int,
        date: Calendar,
        syncId: Int
    ): SendOkkMessageResponse {
        // The argument order must match the template placeholders: token, state, syncId, type,
        // date, msg. The msg slot is a bare %s, so JSONObject.quote adds the quotes and escaping;
        // for example, a"b becomes "a\"b".
        val query = String.format(
            syncChatMessagesTemplate,
            token,
            state,
            syncId,
            type,
            dateFormatter.format2(date),
            JSONObject.quote(file.name)
        )

        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("query", query)
            .addFormDataPart("file", file.name, file.asRequestBody())
            .build()

        val request = body.makeRequest(TaggedBody("okk_send_file", query))
        return networkClient.newRequest(request)
            .withTimeout(60, TimeUnit.SECONDS)
            .execute()
            .applyTo(responseMapper::mapSendMessage)
    }

    /**
     * Same as the File variant, but the content comes from memory and no timeout is set, so the
     * client's default applies.
     */
    internal suspend fun sendFile(
        token: String,
        state: Int,
        fileName: String,
        bytes: ByteArray,
        type: Int,
        date: Calendar,
        syncId: Int
    ): SendOkkMessageResponse {
        val query = String.format(
            syncChatMessagesTemplate,
            token,
            state,
            syncId,
            type,
            dateFormatter.format2(date),
            JSONObject.quote(fileName)
        )

        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("query", query)
            .addFormDataPart("file", fileName, bytes.toRequestBody())
            .build()

        val request = body.makeRequest(TaggedBody("okk_send_file", query))
        return networkClient.newRequest(request)
            .execute()
            .applyTo(responseMapper::mapSendMessage)
    }

    /**
     * Sends plain text. The data is quoted into the msg field, so any characters in it keep the
     * JSON valid.
     */
    internal suspend fun sendMessage(
        token: String,
        state: Int,
        data: String,
        type: Int,
        date: Calendar,
        syncId: Int
    ): SendOkkMessageResponse {
        val requestBody = String.format(
            syncChatMessagesTemplate,
            token,
            state,
            syncId,
            type,
            dateFormatter.format2(date),
            JSONObject.quote(data)
        )

        val request = requestBody.toRequestBody().makeRequest(TaggedBody("okk_send_message", requestBody))
        return networkClient.newRequest(request)
            .execute()
            .applyTo(responseMapper::mapSendMessage)
    }

    /**
     * A missing phone or code is sent as an empty string, and a null orderId is sent as 0. Since
     * the orderId slot is an unquoted %s, 0L formats as the number 0.
     */
    internal suspend fun auth(orderId: Long?, cityId: Int, retryCount: Int): ChatFullSync {
        val requestBody = String.format(
            authTemplate,
            userPhone.orEmpty(),
            userCode.orEmpty(),
            cityId,
            requestsParams.lang,
            orderId ?: 0L
        )

        val request = requestBody.toRequestBody().makeRequest(TaggedBody("okk_auth", requestBody))
        // retryCount and OKK_RETRY_TIMEOUT are passed to withRetry, and the reply is mapped with
        // mapAuth instead of through applyTo.
        return networkClient.newRequest(request)
            .withRetry(retryCount, OKK_RETRY_TIMEOUT)
            .execute()
            .let { responseMapper.mapAuth(it) }
    }

    internal suspend fun downloadFile(
        token: String,
        fileId: String,
    ): File? {
        // When the storage returns no file for the id, the method returns null and sends no
        // request.
        val file = filesStorage.getFile(fileId) ?: return null
        // The file id is quoted and escaped as a JSON string to keep the body valid
        val requestBody = String.format(selectFileTemplate, token, JSONObject.quote(fileId))
        // Any exception from the request, the download or the rename becomes null, as does any
        // response that is not a CachedFileResponse.
        return runCatching {
            val request = requestBody.toRequestBody().makeRequest(TaggedBody("okk_download_file", requestBody))
            when (val response = fileDownloader.createRequest(request, file).execute()) {
                is CachedFileResponse -> {
                    // Append the reported extension when the stored file name lacks it
                    val fileExtension = response.fileExtension?.takeIf { it.isNotEmpty() && !file.name.endsWith(it) }
                    // For example, a stored file "abc" with extension "pdf" becomes "abc.pdf". If
                    // renameTo fails, the unrenamed file is returned, and a name that already ends
                    // in "pdf" is left as is.
                    if (fileExtension != null) {
                        val modifiedFile = File(file.parentFile, "${file.name}.$fileExtension")
                        if (file.renameTo(modifiedFile)) modifiedFile else file
                    } else {
                        file
                    }
                }
                else -> null
            }
        }.getOrNull()
    }

    internal suspend fun loadMessages(
        token: String,
        state: Int,
        syncId: Int,
    ): ChatSyncResult {
        // This template has only three placeholders, so the request carries no new messages.
        val requestBody = String.format(syncChatTemplate, token, state, syncId)
        val request = requestBody.toRequestBody().makeRequest(TaggedBody("okk_load_messages", requestBody))
        return networkClient.newRequest(request)
            .execute()
            .let { responseMapper.mapMessages(it) }
    }

    /**
     * Every operation posts to the same OKK URL. Content-Length is taken from the body's
     * contentLength, and the tag carries the operation name with the JSON text.
     */
    private suspend fun RequestBody.makeRequest(tag: TaggedBody): Request {
        val serverURL = Endpoint.RequestGroup.OKK.send(QueryBuilder())
        return Request.Builder()
            .url(serverURL)
            .post(this)
            .header("Content-Type", "application/json")
            .header("Content-Length", contentLength().toString())
            .tag(tag)
            .build()
    }

    private companion object {
        /**
         * Passed to withRetry together with the caller's retry count.
         */
        private const val OKK_RETRY_TIMEOUT = 250L
        private const val OKK_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        private fun syncChatTemplate(): String {
            return "{" +
                    "\"head\":{\"type\":\"sync_chat\"}," +
                    "\"body\":{" +
                    "\"token\":\"%s\"," +
                    "\"senderState\":%d," +
                    "\"syncId\":%d" +
                    "}}"
        }

        /**
         * This uses the same sync_chat head as the plain sync, but adds a companion with an empty
         * name and exactly one newMsgs entry.
         */
        private fun syncChatMessagesTemplate(): String {
            return "{" +
                    "\"head\":{\"type\":\"sync_chat\"}," +
                    "\"body\":{" +
                    "\"token\":\"%s\"," +
                    "\"senderState\":%d," +
                    "\"syncId\":%d," +
                    "\"companion\":{\"name\":\"\"}," +
                    "\"newMsgs\":[{" +
                    "\"msgType\":%d," +
                    "\"date\":\"%s\"," +
                    "\"msg\":%s" +
                    "}]" +
                    "}}"
        }

        /**
         * orderId is left unquoted so that it is sent as a JSON number, and lang is taken from
         * requestsParams.
         */
        private fun authRequestTemplate(): String {
            return "{" +
                    "\"head\":{\"type\":\"auth_client\"}," +
                    "\"body\":{" +
                    "\"auth\":{\"user_phone\":\"%s\",\"user_code\":\"%s\"}," +
                    "\"city\":%d," +
                    "\"lang\":\"%s\"," +
                    "\"orderId\":%s" +
                    "}}"
        }

        /**
         * The file slot has no quotes of its own, so downloadFile quotes the id before formatting.
         */
        private fun selectFileTemplate(): String {
            return "{" +
                    "\"head\":{\"type\":\"select_chat_file\"}," +
                    "\"body\":{\"token\":\"%s\",\"file\":%s}" +
                    "}"
        }
    }
}
