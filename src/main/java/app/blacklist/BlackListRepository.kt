/*
 * Manages a user's driver blacklist: adding and removing drivers, reading the list, and switching
 * the list on or off. Each method starts a body with buildBody() inherited from
 * RequestBodyBuilder, appends a type_query name and its parameters, and wraps the body in a
 * GENERAL-group WithEncryptionRequest. It then executes the request through the shared HttpClient
 * and maps the reply with one ProfileResponseParser.
 */
package app.blacklist

import endpoint.Endpoint.RequestGroup as RequestCategory
import app.profile.parser.ProfileResponseParser
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import app.settings3.toInt
import network.httpclient.HttpClient
import network.httpclient.transform
import driver.state.DriversState
import core.result.BaseResult
import request.encryption.WithEncryptionRequest

class BlackListRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * One parser serves all four calls: toResult gives a BaseResult for the writes, and
     * parseSearchResult gives DriversState for the list.
     */
    private val responseMapper = ProfileResponseParser()

    /**
     * Добавить водителя в чёрный список
     * */
    internal suspend fun addDriver(driverId: String): BaseResult {
        val body = buildBody().apply {
            appendString("type_query", "add_user_driver_bl")
            appendString("driver_id", driverId)
            // Type 0 marks this add_user_driver_bl request as an add; removeDriver() sends the same
            // query with type 1.
            appendInt("type", 0)
        }
        val request = networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), body)
        // The reply is mapped through toResult, so callers get a BaseResult rather than the driver
        // list.
        return request.execute().transform(responseMapper::toResult)
    }

    /**
     * Получить чёрный список водителей
     * */
    internal suspend fun getList(): DriversState {
        val body = buildBody().apply {
            appendString("type_query", "get_user_driver_bl")
        }
        val request = networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), body)
        // Unlike the other calls, the list reply goes through parseSearchResult and comes back as
        // DriversState.
        return request.execute().transform(responseMapper::parseSearchResult)
    }

    /**
     * Удалить водителя из чёрного списка
     * */
    internal suspend fun removeDriver(driverId: String): BaseResult {
        val body = buildBody().apply {
            appendString("type_query", "add_user_driver_bl")
            appendString("driver_id", driverId)
            appendInt("type", 1)
        }
        val request = networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), body)
        return request.execute().transform(responseMapper::toResult)
    }

    /**
     * Включить или выключить чёрный список
     * */
    internal suspend fun setActive(flag: Boolean): BaseResult {
        val body = buildBody().apply {
            appendString("type_query", "set_user_driver_bl")
            // The flag is sent as an integer through toInt, not as a boolean string.
            appendInt("en", flag.toInt())
        }
        val request = networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), body)
        return request.execute().transform(responseMapper::toResult)
    }

}
