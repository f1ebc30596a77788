/*
 * Retrofit service with two suspending GET calls: one reads the SDK remote config from a fixed
 * gateway path, the other fetches text from a caller-given URL.
 */
package app.lifecycle.flow

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url
import spay.sdk.data.dto.response.SPaySdkConfigDto

interface RemoteConfigApi {

    @GET("sdk-gateway/v1/remoteConfigAndroidv4")
    suspend fun fetchRemoteConfig(): Response<SPaySdkConfigDto>

    @GET
    suspend fun fetchIpAddress(@Url ipServiceUrl: String): Response<String>
}
