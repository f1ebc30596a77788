package app.payment.data

import codec.Encoders
import app.encryption.EnumEncryptedPath
import encryption.RequestCall
import params.RequestsSpecificParams
import app.query.QueryBuilder
import server.RequestCategories
import tgf.core.constants.TGFService

/**
 * Base class for repositories.
 * Provides common functionality for building request bodies and URLs.
 */
open class BaseRepository(
    protected val requestsSpecificParams: RequestsSpecificParams
) {
    /**
     * Current user phone, if any.
     */
    protected val userPhone: String?
        get() = requestsSpecificParams.userPhone

    /**
     * Current user code, if any.
     */
    protected val userCode: String?
        get() = requestsSpecificParams.userCode

    /**
     * Builds the base request body with common parameters.
     * A non-empty [services] list replaces the default service.
     */
    fun buildBody(services: List<TGFService>? = null): QueryBuilder {
        return QueryBuilder().apply {
            appendString("name", requestsSpecificParams.userName)
            appendString("pass", requestsSpecificParams.password)
            appendInt("city", requestsSpecificParams.cityId)
            appendString("udid", requestsSpecificParams.udid)
            appendString("lang", requestsSpecificParams.language)
            appendInt("app_v", requestsSpecificParams.appVersion)
            appendString("app_n", requestsSpecificParams.appName)
            appendInt("ULC", requestsSpecificParams.ulc)
            appendString("huesh", requestsSpecificParams.huesh)

            // Phone and code are added only when present; null values leave the keys out of the
            // body.
            userPhone?.let { appendString("user_phone", it) }
            userCode?.let { appendString("user_code", it) }

            // A null or empty list falls back to the single default service. Otherwise the ids are
            // comma-joined, so ids "a" and "b" send service=a,b.
            if (services != null && services.isNotEmpty()) {
                appendString("service", services.joinToString(",") { it.id })
            } else {
                appendString("service", requestsSpecificParams.service.id)
            }
        }
    }

    /**
     * Builds the image URL for the given id and type.
     */
    protected fun getImageUrl(id: String, type: UserType, w: Int): String? {
        // With no IMG URL configured, no image URL can be built, so this returns null.
        val baseUrl = RequestCategories.getUrl(RequestCategories.RequestCategory.IMG) ?: return null
        val emptyString = buildBody()
        emptyString.appendString("type_query", "get_image_${type.key}")
        emptyString.appendString("id", id)
        // The hash covers id, type key and a trailing "a". For id "42" and USER, it is the MD5 of
        // "42usera".
        emptyString.appendString("hash", Encoders.Hash.encodeMd5(id.plus(type.key).plus("a")))
        emptyString.appendInt("w", w)
        emptyString.appendInt("echo_image", 1)
        // The body's string form becomes the query string after "?".
        return "$baseUrl?$emptyString"
    }

    /**
     * The key feeds both type_query, as in get_image_user, and the hash input.
     */
    enum class UserType(val key: String) {
        USER("user"),
        DRIVER("driver"),
        PROMOTION("action")
    }

    /**
     * Returns the availability flag of the request parameters.
     */
    fun isAvailable(): Boolean {
        return requestsSpecificParams.isAvailable
    }

    /**
     * Creates a request call for this category.
     */
    protected fun RequestCategories.RequestCategory.createRequestCall(): RequestCall {
        return EnumEncryptedPath(this)
    }
}
