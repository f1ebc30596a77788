/*
 * Builds request bodies for order operations (cancel, pre-cancel, hide, cancel reason, and loading
 * a page of history or a single order), sends each through the shared HTTP client and turns the
 * JSON result into a typed result with one OrderParser. Every call sets a type_query value that
 * selects the server operation, then adds that call's own parameters. The parser is built once
 * from the constructor collaborators and is the only state the calls share. History and
 * single-order loads return an error result without any request when isAuthorized is false, while
 * the other calls send regardless.
 */
package order.repository

import citytime.TimeZoneResolver as CityTimeZoneProvider
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import calculation.modes.RequestMode as LogLevel
import app.order2.CrossCityChecker as OrderTimingCheck
import app.order.cache.OrderPriceCache
import payment.errors.ApiErrorCode as AuthErrorCode
import payment.errors.GenericError as ValidationError
import app.order.parsing.OrderParser
import app.requests.RequestBodyBuilder as BaseRepository
import regions.RegionsInteractor
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.settings3.ServiceSource as ClientSettings
import app.crypto.CryptoFacade.UrlCodec as StringEscaper
import org.json.JSONObject
import tgf.core.constants.InternalOrderStatus
import network.result.NetworkResult as BaseResponse
import network.result.ResultStatus
import app.order.result.ActiveOrdersResult as HistoryOrdersResponse
import app.order.result.OrderPriceResult as OrderCreationResponse
import app.order.result.CancellationResult as PreCancelOrderResponse
import app.order.result.OrderResult as SingleOrderResponse
import core.result.BaseResult as StatusResult

class HistoryOrdersRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParamsExtended: ClientSettings,
    private val regionsInteractor: RegionsInteractor,
    autopilotHelper: OrderTimingCheck,
    timezoneProvider: CityTimeZoneProvider,
    acceleratorPrefs: OrderPriceCache
) : BaseRepository(requestsSpecificParamsExtended) {

    companion object {
        private const val PARAM_ORDER_ID = "order_id"
        private const val PARAM_TYPE = "type_query"

        private const val ORDERS_VERSION = "v"
        private const val PARAM_STATUS = "orders_status"
        private const val PARAM_START = "s"
        private const val PARAM_FINISH = "f"
        private const val PARAM_ORDERS_HASH = "hash"
        private const val PARAM_ACCELERATOR_ITEMS_INFO = "g_d"
        private const val RCT_ENABLED = "rct"
    }

    /**
     * Constructor-only collaborators go straight into the parser and are not kept as fields;
     * regionsInteractor is also a field because history reads its flag.
     */
    private val responseMapper = OrderParser(
        regionsInteractor, autopilotHelper, timezoneProvider, acceleratorPrefs
    )

    /**
     * Cancellation is parsed as an order-creation result and is the only parse that needs the
     * order's city, so cancelOrder wraps it in a lambda capturing orderCityId.
     */
    private fun mapOrder(cityId: Int, it: BaseResponse<JSONObject>) =
        responseMapper.parseOrderCreation(it, cityId)

    /**
     * Status codes are sent as text so history can join several, e.g. codes 1 and 4 become "1,4".
     */
    private fun InternalOrderStatus.getStatusCode() = status.toString()

    suspend fun cancelOrder(orderId: Long, orderCityId: Int): OrderCreationResponse {
        val params = buildBody().apply {
            appendString(PARAM_TYPE, "order_cancel")
            appendLong(PARAM_ORDER_ID, orderId)
        }

        return networkClient.newBodyRequest(toImageSource(RequestCategory.GENERAL), params)
            .execute()
            .applyTo { mapOrder(orderCityId, it) }
    }

    suspend fun history(
        loadedOrdersCount: Int,
        requiredOrdersCount: Int,
        ordersHash: String?,
        statuses: Array<InternalOrderStatus>,
        withGruzOrderDetails: Boolean,
        retryCount: Int = 1,
    ): HistoryOrdersResponse {
        // Returns a normal result object with an auth error, a false flag, two zero counts, an
        // empty list and an empty string, so callers branch on status rather than catch an
        // exception.
        if (!isAuthorized) {
            return HistoryOrdersResponse(
                ResultStatus.ERROR,
                ValidationError(AuthErrorCode.USER_NOT_AUTHORIZED),
                false,
                0,
                0,
                emptyList(),
                ""
            )
        }
        // History and single-order loads build the body from requestsParams, unlike cancel,
        // pre-cancel, remove and reason calls, which start from buildBody().
        val params = buildBody(params.allServices).apply {
            appendString(PARAM_TYPE, "get_user_orders_3")
            // The caller's counts pass through as given, e.g. loadedOrdersCount 20 and
            // requiredOrdersCount 10 send s=20 and f=10.
            appendInt(PARAM_START, loadedOrdersCount)
            appendInt(PARAM_FINISH, requiredOrdersCount)
            appendInt(ORDERS_VERSION, 3)
            appendInt("zlib", 1)
            // Optional flags are only appended when set, so the server sees them missing rather
            // than as 0.
            if (withGruzOrderDetails) appendInt(PARAM_ACCELERATOR_ITEMS_INFO, 1)
            // rct=1 is sent only when regions are disabled.
            if (regionsInteractor.isRegionsEnabled.not()) appendInt(RCT_ENABLED, 1)
            // A null or empty hash is left out entirely rather than sent as an empty value.
            if (!ordersHash.isNullOrEmpty()) appendString(PARAM_ORDERS_HASH, ordersHash)
            // An empty status array omits the filter instead of sending an empty string.
            if (statuses.isNotEmpty()) {
                appendString(PARAM_STATUS, statuses.joinToString(",") { it.getStatusCode() })
            }
        }
        // retryCount defaults to 1 and goes to setRetry with 250L; only this call sets the
        // NO_RESPONSE log level.
        return networkClient
            .newBodyRequest(toImageSource(RequestCategory.GENERAL), params)
            .setRetry(retryCount, 250L)
            .setLogLevel(LogLevel.NO_RESPONSE)
            .execute()
            .applyTo(responseMapper::parseOrderList)
    }

    suspend fun loadById(orderId: Long, retryCount: Int = 1): SingleOrderResponse {
        if (isAuthorized.not()) {
            return SingleOrderResponse(ResultStatus.ERROR, ValidationError(
                AuthErrorCode.USER_NOT_AUTHORIZED
            ), null)
        }
        // Same operation and version as history but addressed by order_id with no s/f paging, and
        // it always asks for g_d details.
        val params = buildBody(params.allServices).apply {
            appendString(PARAM_TYPE, "get_user_orders_3")
            appendInt(ORDERS_VERSION, 3)
            appendLong(PARAM_ORDER_ID, orderId)
            appendInt("zlib", 1)
            appendInt(PARAM_ACCELERATOR_ITEMS_INFO, 1)
        }

        return networkClient.newBodyRequest(toImageSource(RequestCategory.GENERAL), params)
            .setRetry(retryCount, 250L)
            .execute()
            .applyTo(responseMapper::parseFirstOrder)
    }

    suspend fun preCancelOrder(orderId: Long): PreCancelOrderResponse {
        val params = buildBody().apply {
            appendString(PARAM_TYPE, "pre_order_cancel")
            appendLong(PARAM_ORDER_ID, orderId)
        }
        // The retry count is fixed at 2 here, not taken from the caller.
        return networkClient.newBodyRequest(toImageSource(RequestCategory.GENERAL), params)
            .setRetry(2, 250L)
            .execute()
            .applyTo(responseMapper::parseCancellationReasons)
    }

    suspend fun removeOrder(orderId: Long): StatusResult {
        val params = buildBody().apply {
            appendString(PARAM_TYPE, "hide_history_order")
            appendLong(PARAM_ORDER_ID, orderId)
        }
        // No retry is set, so one failed request goes straight to toResult.
        return networkClient.newBodyRequest(toImageSource(RequestCategory.GENERAL), params)
            .execute()
            .applyTo(responseMapper::toResult)
    }

    suspend fun setCancellationReason(orderId: Long, reasonId: Int, note: String, retryCount: Int): StatusResult {
        val params = buildBody().apply {
            appendString(PARAM_TYPE, "order_cancel_reason")
            appendLong(PARAM_ORDER_ID, orderId)
            appendInt("cancel_reason_id", reasonId)
            // An empty note leaves out cancel_reason, so only the reason id is sent; a non-empty
            // note is escaped first.
            if (note.isNotEmpty()) appendString("cancel_reason", StringEscaper.escape(note))
        }
        // The 500L interval is twice the one used by the other retried calls.
        return networkClient.newBodyRequest(toImageSource(RequestCategory.GENERAL), params)
            .setRetry(retryCount, 500L)
            .execute()
            .applyTo(responseMapper::toResult)
    }

}
