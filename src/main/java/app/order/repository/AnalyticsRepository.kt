/*
 * Sends three kinds of lead and consultation records to the server and turns each reply into a
 * result object. Each method fills a key-value body (built fresh by the inherited buildBody, or
 * supplied by the caller in addConsultation), tags it with a "type_query" value, and sends it as
 * an encrypted GENERAL request with setRetry(2, 1000). The shared responseMapper turns the reply
 * into the method's result type. addCancelToOrdering and addLeadA check isAuthorized first and
 * return an error result without any request when it is false.
 */
package app.order.repository

import app.order.parser.OrderResponseParser
import endpoint.Endpoint
import app.requests.RequestBodyBuilder
import app.query.QueryBuilder as RequestBuilder
import request.encryption.WithEncryptionRequest
import app.core.price.RunLengthCodec
import app.settings3.ServiceSource
import app.settings3.toInt
import app.tariff.RentTimePrice
import app.tariff.TariffPrice
import app.tariff.TaximeterPrice
import date.format.DateFormats
import network.httpclient.HttpClient
import network.httpclient.transform
import network.result.ResultStatus
import payment.errors.ApiErrorCode
import payment.errors.GenericError
import text.format.DecimalFormatter
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import app.order.result.ConsultationResult as AddConsultationResponse
import app.order.result.LeadResult as CancelToOrderingResponse
import core.result.BaseResult
import java.util.Calendar

class AnalyticsRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * One parser instance serves all three methods; each method passes a different parse function
     * to transform.
     */
    private val responseMapper: OrderResponseParser = OrderResponseParser()

    /**
     * Sends every route point, the tariff, the options and the price data, and parses the reply
     * with parseMongoIdResult. The truck arguments are only sent when price is a RentTimePrice.
     */
    internal suspend fun addCancelToOrdering(
        orderAddresses: List<AddressEntity>,
        tariffId: Int,
        optionIds: Set<Int>?,
        prevLeadId: String?,
        price: TariffPrice?,
        routeDistanceMeters: Int,
        orderForNearTime: Boolean,
        nearestCarsStatistic: String,
        truckRentTimeMinutes: Int,
        truckMoversCount: Int,
        truckPassengersCount: Int,
    ): CancelToOrderingResponse {
        // Returns early with an ERROR status, USER_NOT_AUTHORIZED and an empty string, so no body
        // is built.
        if (!isAuthorized) return CancelToOrderingResponse(
            ResultStatus.ERROR, GenericError(ApiErrorCode.USER_NOT_AUTHORIZED), ""
        )
        val requestBuilder: RequestBuilder = buildBody()
        requestBuilder.appendString("type_query", "add_cancel_to_ordering")
        // "_id" is omitted for both a null and an empty previous lead id.
        if (prevLeadId != null && prevLeadId.isNotEmpty()) {
            requestBuilder.appendString("_id", prevLeadId)
        }
        requestBuilder.appendInt("dist", routeDistanceMeters)
        requestBuilder.appendInt("type_auto", tariffId)
        // Sends 0 whenever price is not a TaximeterPrice, null included.
        requestBuilder.appendInt("is_taxo", if (price is TaximeterPrice) price.isTaximeterUsed.toInt() else 0)
        // Intermediate stops are joined as "lat,lng|lat,lng"
        var points: String? = null
        // The first address becomes x_in/y_in, the last becomes x_out/y_out, and the rest go into
        // points. Because the index 0 branch is checked first, a single address sends only
        // x_in/y_in. For A,B,C,D this gives points "B.lat,B.lng|C.lat,C.lng" using plain Double
        // text, not DecimalFormatter.
        orderAddresses.forEachIndexed { index: Int, addressEntity: AddressEntity ->
            if (index == 0) {
                requestBuilder.appendString("x_in", DecimalFormatter.format(addressEntity.latLng.latitude))
                requestBuilder.appendString("y_in", DecimalFormatter.format(addressEntity.latLng.longitude))
            } else if (index == orderAddresses.size - 1) {
                requestBuilder.appendString("x_out", DecimalFormatter.format(addressEntity.latLng.latitude))
                requestBuilder.appendString("y_out", DecimalFormatter.format(addressEntity.latLng.longitude))
            } else {
                if (points == null) {
                    points = "${addressEntity.latLng.latitude},${addressEntity.latLng.longitude}"
                } else {
                    points += "|${addressEntity.latLng.latitude},${addressEntity.latLng.longitude}"
                }
            }
        }
        if (points != null) {
            requestBuilder.appendString("points", points!!)
        }
        // Clamped at zero, so 4 addresses give 2 while 0, 1 or 2 addresses give 0.
        requestBuilder.appendInt("mid_addr_cnt", maxOf(orderAddresses.size - 2, 0))
        // A null option set is encoded as an empty set.
        requestBuilder.appendString("order_options", RunLengthCodec.encode(optionIds.orEmpty(), false))
        if (nearestCarsStatistic.isNotEmpty()) {
            requestBuilder.appendString("autos_time", nearestCarsStatistic)
        }
        requestBuilder.appendInt("is_now", orderForNearTime.toInt())
        if (price != null) {
            requestBuilder.appendInt("c_auto", price.price)
            // -1.0 is mapped to 100; any other value is scaled and truncated, e.g. 0.456 gives 45.
            if (price.statHexoProc == -1.0) {
                requestBuilder.appendInt("proc_a_in", 100)
            } else {
                requestBuilder.appendInt("proc_a_in", (100 * price.statHexoProc).toInt())
            }
            // Rent-time prices send their token under "jtoken_price_gr_s" together with the truck
            // counts and rent time; every other price uses "jtoken_price".
            if (price is RentTimePrice) {
                requestBuilder.appendInt("gr_cnt_porter", truckMoversCount)
                requestBuilder.appendInt("gr_cnt_pass", truckPassengersCount)
                requestBuilder.appendInt("gr_rent_time", truckRentTimeMinutes)
                requestBuilder.appendString("jtoken_price_gr_s", price.token)
            } else {
                requestBuilder.appendString("jtoken_price", price.token)
            }
        }
        return networkClient.newBodyRequest(
            WithEncryptionRequest(Endpoint.RequestGroup.GENERAL),
            requestBuilder
        )
            .setRetry(2, 1000)
            .execute()
            .transform(responseMapper::parseMongoIdResult)
    }

    /**
     * Adds its fields to the caller's builder, so that builder is changed. There is no
     * authorization check here, and the reply is parsed with parseIdResult.
     */
    internal suspend fun addConsultation(
        requestBuilder: RequestBuilder,
        consultationId: String?
    ): AddConsultationResponse {
        requestBuilder.appendString("type_query", "add_order_consultation")
        if (consultationId != null && consultationId.isNotEmpty()) {
            requestBuilder.appendString("order_consultation_id", consultationId)
        }
        return networkClient.newBodyRequest(
            WithEncryptionRequest(Endpoint.RequestGroup.GENERAL),
            requestBuilder
        )
            .setRetry(2, 1000)
            .execute()
            .transform(responseMapper::parseIdResult)
    }

    /**
     * Records the pickup point, tariff, options, order date and nearest-car statistic, and maps
     * the reply through toResult.
     */
    internal suspend fun addLeadA(
        pickUpLocation: LatLng,
        tariffId: Int,
        optionIds: Set<Int>?,
        orderDate: Calendar,
        hasPriceCalculation: Boolean,
        orderForNearTime: Boolean,
        nearestCarsStatistic: String
    ): BaseResult {
        if (!isAuthorized) return BaseResult.createErrorWith(GenericError(ApiErrorCode.USER_NOT_AUTHORIZED))
        val requestBuilder = buildBody()
        requestBuilder.appendString("type_query", "add_lead_A")
        requestBuilder.appendString("x", DecimalFormatter.format(pickUpLocation.latitude))
        requestBuilder.appendString("y", DecimalFormatter.format(pickUpLocation.longitude))
        requestBuilder.appendInt("is_now", orderForNearTime.toInt())
        requestBuilder.appendInt("type_auto", tariffId)
        requestBuilder.appendInt("was_calc", hasPriceCalculation.toInt())
        requestBuilder.appendString("order_options", RunLengthCodec.encode(optionIds.orEmpty(), false))
        // The order date uses dateTimeSecondsFormat with null passed as the second argument.
        requestBuilder.appendString("date_order", DateFormats.dateTimeSecondsFormat.format(orderDate, null))
        // autos_time is left out entirely when the statistic string is empty.
        if (nearestCarsStatistic.isNotEmpty()) {
            requestBuilder.appendString("autos_time", nearestCarsStatistic)
        }
        return networkClient.newBodyRequest(
            WithEncryptionRequest(Endpoint.RequestGroup.GENERAL),
            requestBuilder
        )
            .setRetry(2, 1000)
            .execute()
            .transform(responseMapper::toResult)
    }
}
