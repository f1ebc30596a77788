/*
 * Sends driver blacklist requests over the shared HTTP client. Each method builds a fresh query
 * from the base builder, sets a type_query and its parameters, and sends it to the GENERAL request
 * group. The reply is then turned into a result by the shared parser. Add and remove share one
 * query and differ only in the type value. getList parses into a BlackListResponse, and the others
 * into a StatusResult.
 */
package blacklist

import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.requests.RequestBodyBuilder as BaseRepository
import app.request.params.FlagConverter
import params.RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.userprofile.UserResponseParser
import tgf.core.client.domain.entity.response.BlackListResponse
import network.result.StatusResult

class BlackListRepository(
    private val networkClient : HttpClient2,
    requestsSpecificParams : RequestsSpecificParams,
) : BaseRepository(requestsSpecificParams){
    /**
     * One parser instance serves every call, and its methods are passed to applyTo as references.
     */
    private val mapper = UserResponseParser()
    internal suspend fun add(driverId: String): StatusResult {
        val request = createQuery().also {
            it.appendString("type_query", "add_user_driver_bl")
            it.appendString("driver_id", driverId)
            // Type 0 selects adding, and this value alone separates the call from remove.
            it.appendInt("type", 0)
        }
            return networkClient.newRequest(createRequestCall(RequestCategory.GENERAL),request).execute().applyTo(mapper::obtainBaseResponse)
    }

    internal suspend fun getList(): BlackListResponse {
        val request = createQuery().also {
            it.appendString("type_query", "get_user_driver_bl")
        }
        return networkClient.newRequest(createRequestCall(RequestCategory.GENERAL),request).execute().applyTo(mapper::mapBlackList)
    }


    internal suspend fun remove(driverId: String): StatusResult {
        // Same query as add; type 1 removes the driver from the list
        val request = createQuery().also {
            it.appendString("type_query", "add_user_driver_bl")
            it.appendString("driver_id", driverId)
            it.appendInt("type", 1)
        }
        return networkClient.newRequest(createRequestCall(RequestCategory.GENERAL),request).execute().applyTo(mapper::obtainBaseResponse)
    }

    /**
     * No driver id is sent here: only the flag goes out, converted to an int by FlagConverter.
     */
    internal suspend fun setActive(flag :Boolean):StatusResult {
        val request = createQuery().also {
            it.appendString("type_query", "set_user_driver_bl")
            it.appendInt("en", FlagConverter.toInt(flag))
        }
        return networkClient.newRequest(createRequestCall(RequestCategory.GENERAL),request).execute().applyTo(mapper::obtainBaseResponse)
    }
}
