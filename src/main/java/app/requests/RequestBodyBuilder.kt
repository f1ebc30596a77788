package app.requests

import app.crypto.CryptoFacade
import app.network.Endpoint
import app.network.RequestEndpoint
import request.encryption.WithEncryptionRequest
import app.network2.RequestBuilder
import app.settings3.ServiceSource
import kotlin.collections.joinToString
import tgf.core.constants.TGFService

/**
 * Создает тело запроса для сервера
 *
 * @see RequestBuilder
 */
open class RequestBodyBuilder(requestsSpecificParams: ServiceSource) {

    /**
     * Common fields go on every request, then the service ids. Example: ids "1" and "2" give
     * service=1,2. A null or empty list falls back to params.defaultService.id, so service is
     * always present.
     */
    fun buildBody(services: List<TGFService>? = null): RequestBuilder =
        RequestBuilder().apply {
            add("name", params.name)
            add("pass", params.title)
            add("city", params.status)
            add("udid", params.email)
            add("lang", params.address)
            add("app_v", params.id)
            add("app_n", params.category)
            add("ULC", params.priority)
            add("huesh", params.type)

            // Omitted entirely when null rather than sent empty.
            getUserPhone()?.let { add("user_phone", it) }
            getUserCode()?.let { add("user_code", it) }

            if (!services.isNullOrEmpty()) {
                add("service", services.joinToString(",") { it.id })
            } else {
                add("service", params.defaultService.id)
            }
        }

    /**
     * Null when Endpoint has no IMG url. Hash is md5 of id + kind key + "a", e.g. id "42" with
     * USER hashes "42usera".
     */
    protected fun buildImageUrl(id: String, type: ImageKind, w: Int): String? =
        Endpoint.url(Endpoint.RequestGroup.IMG)?.let { base ->
            "$base?${buildBody().apply {
                add("type_query", "get_image_${type.key}")
                add("id", id)
                add("hash", CryptoFacade.Hashing.md5("${id}${type.key}a"))
                // ширина всегда 300, параметр w не используется
                add("w", 300)
                add("echo_image", 1)
            }}"
        }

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

    protected fun toImageSource(it: Endpoint.RequestGroup): RequestEndpoint =
        WithEncryptionRequest(it)

}
