/*
 * Sends the favorite-address requests (save, list and delete) as form bodies through the HTTP
 * client, and maps each JSON reply with one shared AddressMapper. Add and edit both go through one
 * body builder and differ only in whether an id is sent. The list request is tagged with
 * cacheDetails. Every successful add, edit or remove clears that same cache entry, so the next
 * getList call does not return a list up to two days old.
 */
package favorite.addresses.repository

import address.mapping.AddressMapper
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.places.AddressType
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.settings3.ServiceSource as RequestsSpecificParams
import core.result.BaseResult as BaseApiResponse
import numberformat.NumberFormatter
import app.crypto.CryptoFacade.UrlCodec as StringEscaper
import app.requests.RequestBodyBuilder as BaseRepository
import cache.CacheDetails
import tgf.core.common.map.LatLng
import java.util.concurrent.TimeUnit
import address.favorite.FavoriteAddressesResponse
import address.favorite.FavoriteAddressIdResponse as SaveFavoriteResponse
import calculation.modes.RequestMode as LogLevel

class FavoriteAddressesRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    private val cacheConfig = FavoriteAddressesCacheConfig()
    /**
     * The same instance both tags the list request and is passed to clearCache, so the read and
     * the invalidation agree on the name and max age taken from cacheConfig.
     */
    private val cacheDetails = object : CacheDetails {
        override val name: String = cacheConfig.name
        override val maxAge: Long = cacheConfig.maxAgeMillis
    }
    private val responseMapper = AddressMapper()

    suspend fun add(
        name: String,
        location: LatLng,
        address: String,
        house: String?,
        enter: String?,
        addressParent: String?,
        note: String?,
        type: AddressType
    ): SaveFavoriteResponse {
        // -1 marks a new address: addOrEdit then leaves out the id field, so the request carries
        // no id.
        return addOrEdit(-1, name, location, address, house, enter, addressParent, note, type)
    }

    suspend fun edit(
        addressId: Long,
        name: String,
        location: LatLng,
        address: String,
        house: String?,
        enter: String?,
        addressParent: String?,
        note: String?,
        type: AddressType
    ): SaveFavoriteResponse {
        return addOrEdit(addressId, name, location, address, house, enter, addressParent, note, type)
    }

    private suspend fun addOrEdit(
        addressId: Long,
        name: String,
        location: LatLng,
        address: String,
        house: String?,
        enter: String?,
        addressParent: String?,
        note: String?,
        type: AddressType
    ): SaveFavoriteResponse {
        // Name, address and the optional text fields are escaped before they are appended, while
        // the coordinates go through NumberFormatter instead.
        val query = buildBody().apply {
            appendString("type_query", "set_user_address")
            appendString("title", StringEscaper.escape(name))
            appendString("address", StringEscaper.escape(address))
            appendString("lat", NumberFormatter.format(location.latitude))
            appendString("lng", NumberFormatter.format(location.longitude))
            // An UNKNOWN type sends no "t" field at all, rather than some default value.
            if (type != AddressType.UNKNOWN) appendInt("t", type.internalType)
            if (addressParent != null && addressParent.isNotEmpty()) {
                appendString("city_", StringEscaper.escape(addressParent))
            }
            // Enter is sent only together with a non-empty house. If house is null or empty, any
            // enter value that was given is dropped.
            if (house != null && house.isNotEmpty()) {
                appendString("house", StringEscaper.escape(house))
                if (enter != null && enter.isNotEmpty()) appendString("paradnaja", StringEscaper.escape(enter))
            }
            if (note != null && note.isNotEmpty()) appendString("note", StringEscaper.escape(note))
            // Only edit passes a real id. An edit called with -1 builds exactly the same body as
            // add.
            if (addressId != -1L) appendLong("id", addressId)
        }
        val response =
            networkClient.newBodyRequest(toImageSource(RequestCategory.GENERAL), query)
                .execute()
                .applyTo(SaveResponseMapperFunction(responseMapper))
        // A failed response leaves the cache untouched and is returned to the caller as it is.
        if (response.isOk) {
            // The cached address list is stale after a successful change
            invalidateCache()
        }
        return response
    }

    private suspend fun invalidateCache() {
        networkClient.clearCache(cacheDetails)
    }

    /**
     * retryCount goes to setRetry together with 2000 ms, the value of
     * TimeUnit.SECONDS.toMillis(2).
     */
    suspend fun getList(retryCount: Int): FavoriteAddressesResponse {
        val query = buildBody().apply {
            appendString("type_query", "get_user_address")
            appendInt("zlib", 1)
            appendInt("v", 2)
        }
        // Attaching cacheDetails ties this request to the two-day cache entry that add, edit and
        // remove clear after a success.
        return networkClient.newBodyRequest(toImageSource(RequestCategory.GENERAL), query)
            .setDetails(cacheDetails)
            .setLogLevel(LogLevel.NO_RESPONSE)
            .setRetry(retryCount, TimeUnit.SECONDS.toMillis(2))
            .execute()
            .applyTo(FavoriteAddressesMapperFunction(responseMapper))
    }

    suspend fun remove(addressId: Long): BaseApiResponse {
        val query = buildBody().apply {
            appendString("type_query", "del_user_address")
            appendLong("id", addressId)
        }
        val response =
            networkClient.newBodyRequest(toImageSource(RequestCategory.GENERAL), query)
                .execute()
                .applyTo(BaseResponseMapperFunction(responseMapper))
        // Clearing after a delete keeps a cached list from still showing the removed address.
        if (response.isOk) {
            invalidateCache()
        }
        return response
    }
}
