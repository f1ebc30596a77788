package blacklist

import app.cache.CacheRequest
import app.client.ClientPrefs
import app.dateformat.DateFormatter
import app.driverlist.ClientInfoResult
import app.encoding.TextEncoding
import app.encoding.TextEncoding.CardWordEncoder
import app.encoding.TextEncoding.Escaper
import app.format.date.DateFormats
import app.httpclient.HttpClient2
import app.httpclient.map
import app.payment.data.BaseRepository
import app.profile.ClientInfoEntity
import params.RequestsSpecificParams
import app.requestparams.toFlag
import app.server.ServerSettings
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.userprofile.UserResponseParser
import network.result.StatusResult
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import result.ResultStatus
import tgf.core.repository.common.entity.ImageUrlWrapper
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ClientRepository(
    private val networkClient: HttpClient2,
    private val prefs: ClientPrefs,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    companion object {
        private val avatarCacheMillis = TimeUnit.DAYS.toMillis(5)
    }

    private val responseParser = UserResponseParser()

    suspend fun deleteAccount(): StatusResult {
        val query = newQuery().also {
            it.appendString("type_query", "remove_user")
        }

        val request = networkClient.buildRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withTimeout(15, TimeUnit.SECONDS)

        return request.execute().map(responseParser::obtainBaseResponse)
    }

    fun getUserAvatar(): ImageUrlWrapper? {
        val url = getUserPhone()
            ?.let { phone ->
                getImageUrl(phone, UserType.USER, 300)
            } ?: return null

        // The avatar cache key is renewed once it is older than five days
        var imageVersion = prefs.getAvatarImageMeta()
        // A missing or zero stored value counts as expired, so the first call stamps the current
        // time and the key is then stable for five days.
        if (System.currentTimeMillis() - imageVersion > avatarCacheMillis) {
            imageVersion = System.currentTimeMillis()
            prefs.setAvatarImageMeta(imageVersion)
        }

        // The key changes only when the stored stamp changes, so a new upload or an expired stamp
        // makes image loaders fetch the avatar again instead of reusing the cached copy.
        return ImageUrlWrapper(url, "userAvatarImg$imageVersion")
    }

    suspend fun getClientInfo(retryCount: Int): ClientInfoResult {
        val query = newQuery().also {
            it.appendString("type_query", "get_user_contacts")
        }

        val result = networkClient.buildRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withDetails(createUserContactsParams())
            .withRetry(retryCount, 500.toLong())
            .execute()

        // The avatar wrapper is built after the response arrives, so it may refresh the stored
        // avatar stamp as a side effect.
        return result.map { responseParser.parseUserProfile(it, getUserPhone(), getUserAvatar()) }
    }

    suspend fun setUserData(
        name: String?,
        email: String?,
        sendTripReportsEmail: Boolean?,
        sendPromotionsEmail: Boolean?,
        birthday: Calendar?,
        isPromoAgreementAccepted: Boolean?,
        notifySettings: ClientInfoEntity.NotifySettings?
    ): StatusResult {
        val query = newQuery().also {
            it.appendString("type_query", "set_user_contacts")
            // Each field is sent only when non-null, so null means leave unchanged on the server
            // rather than clear it.
            if (name != null) it.appendString("user_name", Escaper.escape(name))
            if (email != null) it.appendString("user_email", Escaper.escape(email))
            if (sendTripReportsEmail != null) it.appendInt("report_email_trip", sendTripReportsEmail.toFlag())
            if (sendPromotionsEmail != null) it.appendInt("report_email_sp", sendPromotionsEmail.toFlag())
            if (birthday != null) it.appendString("user_bday", DateFormatter.format(DateFormats.dateFormat, birthday))
            if (isPromoAgreementAccepted != null) it.appendInt("cb_ads", isPromoAgreementAccepted.toFlag())
            if (notifySettings != null) {
                it.appendValue("user_notify_type", notifySettings.toNotifyType())
            }
        }
        val result = networkClient.buildRequest(createRequestCall(RequestCategory.GENERAL), query)
            .let { it.execute().map { responseParser.obtainBaseResponse(it) } }

        if (result.isSuccess()) {
            // The contacts response is cached for five days; dropping it only after a successful
            // save lets the next getClientInfo read the new values, while a failed save keeps the
            // old cache.
            networkClient.clearCache(createUserContactsParams())
        }
        return result
    }

    suspend fun uploadClientAvatar(file: File): StatusResult {
        // The phone is both the upload id and the seed of its hash, so without a phone no request
        // is made and an error result is returned.
        val phone = getUserPhone() ?: return StatusResult(ResultStatus.ERROR, null)
        val query = newQuery().also {
            it.appendString("type_query", "upload_image_user")
            it.appendString("hash", CardWordEncoder.encode(phone + "usera"))
            it.appendString("id", phone)
        }

        val mediaType = "image/jpg".toMediaType()
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)

        // The query travels encoded inside a single form part named "*", next to the file part.
        body.addFormDataPart("*", TextEncoding.encode(query.toString()))
        body.addFormDataPart("uploaded_file", file.name, file.asRequestBody(mediaType))

        val url = ServerSettings.getUrl(RequestCategory.IMG, "upload_image_user")
        val request = Request.Builder()
            .url(url)
            .post(body.build())
            .build()

        val result = networkClient.newRequest(request).execute().map { responseParser.obtainBaseResponse(it) }
        if (result.isSuccess()) {
            // Stamping the upload time changes the avatar cache key, so the next getUserAvatar
            // call builds a new key and the uploaded picture replaces the cached one.
            prefs.setAvatarImageMeta(System.currentTimeMillis())
        }
        return result
    }

    private fun createUserContactsParams(): CacheRequest {
        return UserContactsRequestParams()
    }

    private class UserContactsRequestParams : CacheRequest {
        private val queryName = "get_user_contacts_v1"
        /**
         * Contacts use the same five-day lifetime as the avatar cache key.
         */
        private val cacheMillis = avatarCacheMillis

        override fun getMaxAgeMillis() = cacheMillis

        override fun getName() = queryName
    }
}
