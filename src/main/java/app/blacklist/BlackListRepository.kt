package app.blacklist

import endpoint.Endpoint
import app.profile.parser.ProfileResponseParser
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import app.settings3.toInt
import network.httpclient.HttpClient
import network.httpclient.transform
import tgf.core.client.domain.entity.response.BlackListResponse
import core.result.BaseResult

class BlackListRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * One parser serves every call here, both for plain status replies and for the list reply.
     */
    private val responseMapper = ProfileResponseParser()

    /**
     * Добавить водителя в чёрный список
     * */
    internal suspend fun add(driverId: String): BaseResult {
        val body = createRequest().apply {
            put("type_query", "add_user_driver_bl")
            put("driver_id", driverId)
            // Type 0 marks this add_user_driver_bl request as an add; remove() sends the same
            // query with type 1.
            putInt("type", 0)
        }
        // Every blacklist request goes to the GENERAL endpoint; the body's type_query picks the
        // operation.
        val request = networkClient.buildRequest(endpointFor(Endpoint.Type.GENERAL), body)
        return request.execute().transform(responseMapper::obtainBaseResponse)
    }

    /**
     * Получить чёрный список водителей
     * */
    internal suspend fun getList(): BlackListResponse {
        val body = createRequest().apply {
            put("type_query", "get_user_driver_bl")
        }
        val request = networkClient.buildRequest(endpointFor(Endpoint.Type.GENERAL), body)
        return request.execute().transform(responseMapper::mapBlackList)
    }

    /**
     * Удалить водителя из чёрного списка
     * */
    internal suspend fun remove(driverId: String): BaseResult {
        val body = createRequest().apply {
            // Removal reuses the add query; only the "type" value of 1 instead of 0 tells the
            // server to remove rather than add.
            put("type_query", "add_user_driver_bl")
            put("driver_id", driverId)
            putInt("type", 1)
        }
        val request = networkClient.buildRequest(endpointFor(Endpoint.Type.GENERAL), body)
        return request.execute().transform(responseMapper::obtainBaseResponse)
    }

    /**
     * Включить или выключить чёрный список
     * */
    internal suspend fun setActive(flag: Boolean): BaseResult {
        val body = createRequest().apply {
            put("type_query", "set_user_driver_bl")
            // The flag is sent as an integer through toInt() rather than as a boolean.
            putInt("en", flag.toInt())
        }
        val request = networkClient.buildRequest(endpointFor(Endpoint.Type.GENERAL), body)
        return request.execute().transform(responseMapper::obtainBaseResponse)
    }

}
