package favorite.addresses.repository

import address.mapper.AddressMapper
import app.httpclient.HttpClient2
import app.httpclient.applyTo
import app.places.AddressType
import endpoint.Endpoint.RequestGroup as RequestCategory
import params.RequestsSpecificParams
import network.result.BaseApiResponse
import numberformat.NumberFormatter
import text.Escapers.StringEscaper
import app.payment.data.BaseRepository
import tgf.core.common.map.LatLng
import java.util.concurrent.TimeUnit
import entity.FavoriteAddressesResponse
import entity.SaveFavoriteResponse
import calculation.modes.RequestMode as LogLevel

/**
 * Repository for the user's saved addresses; add, edit and remove clear the cached list so the
 * next getList refetches.
 */
class FenneTraRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    private val cacheConfig = FenneTraCacheConfig()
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
        // An id of -1 marks a new address, so addOrEdit sends no "id" parameter.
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
        // Free-text fields are escaped before sending; coordinates go through NumberFormatter
        // instead.
        val query = createQuery().apply {
            appendString("type_query", "set_user_address")
            appendString("title", StringEscaper.escape(name))
            appendString("address", StringEscaper.escape(address))
            appendString("lat", NumberFormatter.formatDouble(location.latitude))
            appendString("lng", NumberFormatter.formatDouble(location.longitude))
            // An UNKNOWN type sends no "t" parameter at all.
            if (type != AddressType.UNKNOWN) appendInt("t", type.getInternalType())
            // Null and empty strings are treated alike: the parameter is left out.
            if (addressParent != null && addressParent.isNotEmpty()) {
                appendString("city_", StringEscaper.escape(addressParent))
            }
            // The entrance is sent only together with a non-empty house; an entrance without a
            // house is dropped.
            if (house != null && house.isNotEmpty()) {
                appendString("house", StringEscaper.escape(house))
                if (enter != null && enter.isNotEmpty()) appendString("paradnaja", StringEscaper.escape(enter))
            }
            if (note != null && note.isNotEmpty()) appendString("note", StringEscaper.escape(note))
            // Passing -1 to edit makes it behave like add.
            if (addressId != -1L) appendLong("id", addressId)
        }
        val response =
            networkClient.getRequest(createRequestCall(RequestCategory.GENERAL), query)
                .execute()
                .applyTo(SaveResponseMapperFunction(responseMapper))
        // A failed save leaves the cache untouched, so the old list stays readable.
        if (response.isSuccess) {
            // The cached address list is stale after a successful change
            invalidateCache()
        }
        return response
    }

    private suspend fun invalidateCache() {
        networkClient.clearCache(cacheConfig)
    }

    /**
     * Served through cacheConfig, so a cached list up to two days old may be returned without a
     * request. retryCount retries are spaced 2000 ms apart.
     */
    suspend fun getList(retryCount: Int): FavoriteAddressesResponse {
        val query = createQuery().apply {
            appendString("type_query", "get_user_address")
            // "v" is 2 to match the cache name "get_user_address_v2"; change both together.
            appendInt("zlib", 1)
            appendInt("v", 2)
        }
        return networkClient.getRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withDetails(cacheConfig)
            .withLogLevel(LogLevel.NO_RESPONSE)
            .withRetry(retryCount, TimeUnit.SECONDS.toMillis(2))
            .execute()
            .applyTo(FenneTraMapperFunction(responseMapper))
    }

    /**
     * The cache is cleared only on success, as in addOrEdit.
     */
    suspend fun remove(addressId: Long): BaseApiResponse {
        val query = createQuery().apply {
            appendString("type_query", "del_user_address")
            appendLong("id", addressId)
        }
        val response =
            networkClient.getRequest(createRequestCall(RequestCategory.GENERAL), query)
                .execute()
                .applyTo(BaseResponseMapperFunction(responseMapper))
        if (response.isSuccess) {
            invalidateCache()
        }
        return response
    }
}
