/*
 * Builds the common request parameters, all read from the ServiceSource given at construction.
 * Subclasses call buildBody and then append their own fields, as CryptoRepository does.
 * buildImageUrl reuses the same body to form a GET URL for the image endpoint, and toImageSource
 * wraps a request group in a WithEncryptionRequest for the network client.
 */
package app.requests

import app.crypto.CryptoFacade
import endpoint.Endpoint
import request.encryption.BaseEncryptedRequest
import request.encryption.WithEncryptionRequest
import app.query.QueryBuilder
import app.settings3.ServiceSource
import kotlin.collections.joinToString
import tgf.core.constants.TGFService

/**
 * Создает тело запроса для сервера
 *
 * @see QueryBuilder
 */
open class RequestBodyBuilder(requestsSpecificParams: ServiceSource) {

    /**
     * Each call starts a fresh QueryBuilder and adds the fields in a fixed order. A null address,
     * category or type becomes an empty string, while a null phone or code leaves that field out
     * entirely.
     */
    fun buildBody(services: List<TGFService>? = null): QueryBuilder =
        QueryBuilder().apply {
            appendString("name", params.name)
            appendString("pass", params.title)
            appendInt("city", params.status)
            appendString("udid", params.email)
            appendString("lang", params.address.orEmpty())
            appendInt("app_v", params.id)
            appendString("app_n", params.category.orEmpty())
            appendInt("ULC", params.priority)
            appendString("huesh", params.type.orEmpty())

            getUserPhone()?.let { appendString("user_phone", it) }
            getUserCode()?.let { appendString("user_code", it) }

            // A non-empty list sends its ids joined by commas, so ids "1" and "5" give
            // service=1,5. A null or empty list falls back to the default service id, or to an
            // empty value when there is no default.
            if (!services.isNullOrEmpty()) {
                appendString("service", services.joinToString(",") { it.id })
            } else {
                appendString("service", params.defaultService?.id.orEmpty())
            }
        }

    /**
     * Returns null when the IMG endpoint has no URL. Otherwise the query is the body's string form
     * after '?'. The hash is the MD5 hex of the id, the key and a literal a, so id 42 with DRIVER
     * hashes "42drivera".
     */
    protected fun buildImageUrl(id: String, type: ImageKind, w: Int): String? =
        Endpoint.url(Endpoint.RequestGroup.IMG)?.let { base ->
            "$base?${buildBody().apply {
                appendString("type_query", "get_image_${type.key}")
                appendString("id", id)
                appendString("hash", CryptoFacade.HexCodec.md5Hex("${id}${type.key}a"))
                appendInt("w", w)
                appendInt("echo_image", 1)
            }}"
        }

    /**
     * key is both the suffix of type_query and part of the hash input, so PROMOTION sends
     * get_image_action.
     */
    enum class ImageKind(val key: String) {
        USER("user"),
        DRIVER("driver"),
        PROMOTION("action")
    }

    // params
    protected val params: ServiceSource = requestsSpecificParams

    protected fun getUserCode(): String? = params.userCode

    protected fun getUserPhone(): String? = params.userPhone

    val isAuthorized: Boolean
        get() = params.isAuthorized

    protected fun toImageSource(it: Endpoint.RequestGroup): BaseEncryptedRequest =
        WithEncryptionRequest(it)

}
