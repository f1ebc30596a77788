package app.lifecycle.flow

import spay.sdk.data.dto.response.SPaySdkConfigDto

interface RemoteConfigApi {

    /**
     * The path is fixed; the base URL is supplied wherever the API is built.
     */
    @h70.f_2("sdk-gateway/v1/remoteConfigAndroidv4")
    suspend fun fetchRemoteConfig(): f70.y_2<SPaySdkConfigDto>

    /**
     * No path here; the full URL comes from the ipServiceUrl argument.
     */
    @h70.f_2
    suspend fun fetchIpAddress(@h70.y_2 ipServiceUrl: String): f70.y_2<String>
}
