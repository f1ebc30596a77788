/*
 * Keeps the signed-in client's server profile: each request starts from the inherited buildBody
 * with a type_query field, goes out through networkClient, and ProfileResponseParser turns the
 * reply into a BaseResult or ClientInfoState. getClientInfo caches its reply under
 * UserContactsRequestParams, and updateSettings clears that cache after a success so the next read
 * refetches. The avatar address carries a version taken from prefs.avatarImageMeta. getUserAvatar
 * renews that version after five days, and uploadPhoto resets it after a successful upload, giving
 * the image a new cache key.
 */
package blacklist

import app.client.ClientPrefs
import app.crypto.CryptoFacade as TextEncoding
import app.crypto.CryptoFacade.HexCodec as CardWordEncoder
import app.crypto.CryptoFacade.UrlCodec as Escaper
import app.profile.parser.ProfileResponseParser
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import cache.CacheDetails
import core.result.BaseResult
import date.format.DateFormats
import driver.name.ClientInfoEntity
import driver.state.ClientInfoState
import endpoint.Endpoint
import endpoint.Endpoint.RequestGroup as RequestCategory
import network.httpclient.HttpClient
import network.httpclient.transform
import network.result.ResultStatus
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import request.encryption.WithEncryptionRequest
import tgf.core.repository.common.entity.ImageUrlWrapper
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The client's profile on the server (contacts, settings, avatar, account removal), on the app's network client.
 */
class ClientRepository(
    private val networkClient: HttpClient,
    private val prefs: ClientPrefs,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    companion object {
        /**
         * Five days, 432,000,000 ms, is both the avatar version lifetime and the cached contacts
         * maxAge.
         */
        private val avatarCacheMillis = TimeUnit.DAYS.toMillis(5)
    }

    private val responseParser = ProfileResponseParser()

    suspend fun deleteAccount(): BaseResult {
        val query = buildBody().also {
            it.appendString("type_query", "remove_user")
        }

        // This is the one request here with an explicit timeout, 15 seconds.
        val request = networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), query)
            .setTimeout(15, TimeUnit.SECONDS)

        return request.execute().transform(responseParser::toResult)
    }

    /** The avatar of the signed-in client (an empty address when no client is signed in). */
    val photo: ImageUrlWrapper
        get() = getUserAvatar() ?: ImageUrlWrapper("", "userAvatarImg")

    fun getUserAvatar(): ImageUrlWrapper? {
        // Without a stored phone there is no avatar, and photo then falls back to an empty
        // address.
        val url = getUserPhone()
            ?.let { phone ->
                buildImageUrl(phone, ImageKind.USER, 300)
            } ?: return null

        // The avatar cache key is renewed once it is older than five days
        var imageVersion = prefs.avatarImageMeta
        // Example: a version saved six days ago is older than five days, so the current time
        // becomes the version and is stored again.
        if (System.currentTimeMillis() - imageVersion > avatarCacheMillis) {
            imageVersion = System.currentTimeMillis()
            prefs.avatarImageMeta = imageVersion
        }

        // The address stays the same while the tag changes with the version, so a renewed version
        // makes a new cache key.
        return ImageUrlWrapper(url, "userAvatarImg$imageVersion")
    }

    suspend fun getClientInfo(retryCount: Int): ClientInfoState {
        val query = buildBody().also {
            it.appendString("type_query", "get_user_contacts")
        }

        // The reply is cached under the contacts details, and failures are retried retryCount
        // times with 500 as the retry interval.
        val result = networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), query)
            .setDetails(createUserContactsParams())
            .setRetry(retryCount, 500.toLong())
            .execute()

        // Calling getUserAvatar here may itself renew the stored avatar version.
        return responseParser.parseUserProfile(result, getUserPhone(), getUserAvatar())
    }

    suspend fun updateSettings(
        name: String?,
        email: String?,
        sendTripReportsEmail: Boolean?,
        sendPromotionsEmail: Boolean?,
        birthday: Calendar?,
        isPromoAgreementAccepted: Boolean?,
        notifySettings: ClientInfoEntity.NotifySettings?
    ): BaseResult {
        // Null arguments are left out, so only the given fields change. For example, a name alone
        // sends just type_query and user_name. Booleans are sent as 1 or 0.
        val query = buildBody().also {
            it.appendString("type_query", "set_user_contacts")
            if (name != null) it.appendString("user_name", Escaper.escape(name))
            if (email != null) it.appendString("user_email", Escaper.escape(email))
            if (sendTripReportsEmail != null) it.appendInt("report_email_trip", if (sendTripReportsEmail) 1 else 0)
            if (sendPromotionsEmail != null) it.appendInt("report_email_sp", if (sendPromotionsEmail) 1 else 0)
            // The birthday is formatted in the device's default time zone.
            if (birthday != null) it.appendString("user_bday", DateFormats.dateFormat.format(birthday, TimeZone.getDefault()))
            if (isPromoAgreementAccepted != null) it.appendInt("cb_ads", if (isPromoAgreementAccepted) 1 else 0)
            if (notifySettings != null) {
                it.appendLong("user_notify_type", notifySettings.toNotifyType())
            }
        }
        val result = networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), query)
            .let { it.execute().transform { responseParser.toResult(it) } }

        // The cached contacts are dropped only on success, so a failed update leaves the previous
        // cached reply in place.
        if (result.isOk) {
            networkClient.clearCache(createUserContactsParams())
        }
        return result
    }

    suspend fun uploadPhoto(file: File): BaseResult {
        // Without a phone there is nothing to upload against, so it returns ERROR before any
        // request.
        val phone = getUserPhone() ?: return BaseResult(ResultStatus.ERROR, null)
        val query = buildBody().also {
            it.appendString("type_query", "upload_image_user")
            it.appendString("hash", CardWordEncoder.md5Hex(phone + "usera"))
            it.appendString("id", phone)
        }

        val mediaType = "image/jpg".toMediaType()
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)

        // The request is built by hand, so the query goes as a base64 form part named "*" next to
        // the file.
        body.addFormDataPart("*", TextEncoding.encodeBase64(query.toString()))
        body.addFormDataPart("uploaded_file", file.name, file.asRequestBody(mediaType))

        // A missing IMG endpoint also ends in ERROR without sending.
        val url = Endpoint.url(RequestCategory.IMG) ?: return BaseResult(ResultStatus.ERROR, null)
        val request = Request.Builder()
            .url(url)
            .post(body.build())
            .build()

        val result = networkClient.newRequest(request).execute().transform { responseParser.toResult(it) }
        if (result.isOk) {
            // Stamping a new version makes getUserAvatar return a fresh cache key for the uploaded
            // image.
            prefs.avatarImageMeta = System.currentTimeMillis()
        }
        return result
    }

    /**
     * setDetails and clearCache each get their own instance, which carries the same name and
     * maxAge.
     */
    private fun createUserContactsParams(): CacheDetails {
        return UserContactsRequestParams()
    }

    /**
     * Its maxAge reuses the avatar constant, so cached contacts last five days.
     */
    private class UserContactsRequestParams : CacheDetails {
        override val maxAge = avatarCacheMillis

        override val name = "get_user_contacts_v1"
    }
}
