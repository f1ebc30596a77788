/*
 * Declares Retrofit endpoints for reverse geocoding, predefined locations, address history and
 * favorite addresses. Each call returns an RxJava Single or Completable, and no request is sent
 * until it is subscribed. Bodies are returned directly rather than wrapped in a Response, so HTTP
 * error codes surface as stream errors instead of values.
 */
package com.zennomex.data.network

import com.zennomex.api.ErrorSource
import com.zennomex.api.entities.GeoObjectDto
import com.zennomex.api.entities.LastAddressData
import com.zennomex.api.entities.PredefinedLocationsResponse
import com.zennomex.api.entities.ResultIntData
import com.zennomex.api.entities.ReverseGeocodeResponse
import com.zennomex.api.entities.SetFavoriteResultData
import com.zennomex.api.request.RemoveFavoriteAddressRequest
import com.zennomex.api.request.UpdateUserAddressHistoryRequest
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WsSearchApi {

    /**
     * pointSource is an enum sent as a query value through Retrofit's string conversion, which by
     * default uses toString() and so the constant's name.
     */
    @GET("v2/reversegeocode")
    fun reverseGeocode(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("max_pl_count") maxPplCount: Int,
        @Query("show_pl_address") showPplAddress: Boolean,
        @Query("point_source") pointSource: ErrorSource,
        @Query("is_first") isFirst: Boolean
    ): Single<ReverseGeocodeResponse>

    @GET("predefinedlocations")
    fun getPredefinedLocations(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Single<PredefinedLocationsResponse>

    @POST("v1/useraddresshistory")
    fun updateUserAddressHistory(@Body request: UpdateUserAddressHistoryRequest): Completable

    @GET("v2/getfavorites")
    fun getFavoriteAddresses(@Query("auth_token") authToken: String): Single<List<GeoObjectDto>>

    /**
     * One POST carries the whole GeoObjectDto as its body and the token as an auth_token query
     * parameter.
     */
    @POST("v2/setfavorite")
    fun setFavoriteAddress(@Body geoObject: GeoObjectDto, @Query("auth_token") authToken: String):
            Single<SetFavoriteResultData>

    /**
     * Unlike setFavoriteAddress, this call sends no auth_token query parameter; only the request
     * body is sent.
     */
    @POST("v2/removefavorite")
    fun removeFavoriteAddress(@Body request: RemoveFavoriteAddressRequest): Single<ResultIntData>

    /**
     * All six parameters are non-null Strings, so every filter must be supplied; an empty string
     * is still sent as an empty query value.
     */
    @GET("v2/getuserhistory")
    fun getLastAddresses(
        @Query("auth_token") authToken: String,
        @Query("target") target: String,
        @Query("user") user: String,
        @Query("pickup") pickup: String,
        @Query("dropoff") dropoff: String,
        @Query("waypoints") waypoints: String
    ): Single<LastAddressData>
}
