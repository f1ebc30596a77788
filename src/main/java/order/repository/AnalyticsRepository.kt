/*
 * Builds and sends three requests on the general request group: a cancel-to-ordering record, an
 * order consultation, and an "A" lead. addCancelToOrdering and addLeadA first check isAvailable
 * and return an unauthorized error, with no network call, when it is false. Both start from the
 * inherited base query, while addConsultation appends to a builder the caller passes in. Every
 * request is sent with withRetry(2, 1000), and applyTo hands the executed result to a method of
 * the one shared OrderResponseParser.
 */
package order.repository

import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.device.MoversOptionsCodec
import app.dateformat.DateFormatter
import app.format.date.DateFormats
import app.order.error.AuthErrorCode
import app.order.error.ValidationError
import app.order.parsing.OrderResponseParser
import app.requests.RequestBodyBuilder as BaseRepository
import app.query.QueryBuilder
import app.request.params.FlagConverter
import params.RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.tariff.calculation.FlatTariffPrice
import app.tariff.calculation.TariffPrice
import app.tariff.calculation.TaximeterTariffPrice
import numberformat.NumberFormatter
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import result.ResultStatus
import tgf.core.order.domain.entity.response.AddConsultationResponse
import tgf.core.order.domain.entity.response.CancelToOrderingResponse
import network.result.StatusResult
import java.util.Calendar

class AnalyticsRepository(
    networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    private val client = networkClient
    /**
     * One parser instance, shared by all three methods, turns each executed call's result into its
     * typed response.
     */
    private val mapper = OrderResponseParser()

    /**
     * Sends the route, tariff, options and price behind a cancel-to-ordering event. The truck
     * movers, passengers and rent time reach the query only when price is a FlatTariffPrice, so
     * they are ignored for other prices and for a null price.
     */
    internal suspend fun addCancelToOrdering(
        orderAddresses: List<AddressEntity>, 
        tariffId: Int, 
        optionIds: Set<Int>, 
        prevLeadId: String?,
        price: TariffPrice?, 
        routeDistanceMeters: Int, 
        orderForNearTime: Boolean, 
        nearestCarsStatistic: String,
        truckRentTimeMinutes: Int,
        truckMoversCount: Int,
        truckPassengersCount: Int): CancelToOrderingResponse {
        if (!this.isAvailable) {
            return CancelToOrderingResponse(ResultStatus.ERROR, ValidationError(AuthErrorCode.USER_NOT_AUTHORIZED), "")
        }
        val params = this.createBaseQuery()
        params.appendString("type_query", "add_cancel_to_ordering")
        // A null or empty prevLeadId leaves _id out of the query entirely.
        if (prevLeadId != null && prevLeadId.length > 0) {
            params.appendString("_id", prevLeadId)
        }
        params.appendInt("dist", routeDistanceMeters)
        params.appendInt("type_auto", tariffId)
        // Only a TaximeterTariffPrice carries isTaximeterUsed, so any other price type, or a null
        // price, sends is_taxo as 0.
        val taximeterTariff = if (price is TaximeterTariffPrice) price else null
        params.appendInt("is_taxo", if (taximeterTariff != null) FlagConverter.toInt(
            taximeterTariff.isTaximeterUsed) else 0)
        // Intermediate addresses are joined as "lat,lng|lat,lng|..."
        var pointsString: String? = null
        // Index 0 becomes x_in/y_in and the last index becomes x_out/y_out. With one address only
        // the first branch runs, so no x_out/y_out is sent. With four addresses, indices 1 and 2
        // become "lat1,lng1|lat2,lng2". These points use the Double's own toString rather than
        // NumberFormatter.
        orderAddresses.forEachIndexed { i, entity ->
            if (i == 0) {
                params.appendString("x_in", NumberFormatter.format(entity.location.latitude))
                params.appendString("y_in", NumberFormatter.format(entity.location.longitude))
            } else if (i == orderAddresses.lastIndex) {
                params.appendString("x_out", NumberFormatter.format(entity.location.latitude))
                params.appendString("y_out", NumberFormatter.format(entity.location.longitude))
            } else {
                pointsString = if (pointsString == null) {
                    entity.location.latitude.toString() + "," + entity.location.longitude
                } else {
                    val sb = StringBuilder()
                    sb.append(pointsString)
                    sb.append("|")
                    sb.append(entity.location.latitude)
                    sb.append(",")
                    sb.append(entity.location.longitude)
                    sb.toString()
                }
            }
        }
        // Routes of two or fewer addresses leave pointsString null, so no points key is sent.
        pointsString?.let {
            params.appendString("points", it)
        }
        // For four addresses this sends 2. Zero, one or two addresses all send 0 because of the
        // max.
        params.appendInt("mid_addr_cnt", Math.max(orderAddresses.size - 2, 0))
        params.appendString(
            "order_options",
            MoversOptionsCodec.encodeOptions(
                optionIds,
                false
            )
        )
        if (nearestCarsStatistic.length > 0) {
            params.appendString("autos_time", nearestCarsStatistic)
        }
        params.appendInt("is_now", FlagConverter.toInt(orderForNearTime))
        if (price != null) {
            params.appendInt("c_auto", price.cost)
            // A costRatio of exactly -1.0 sends 100. Any other ratio is scaled by 100 and
            // truncated, for example 1.25 gives 125 and 0.999 gives 99.
            if (price.costRatio == -1.0) {
                params.appendInt("proc_a_in", 100)
            } else {
                params.appendInt("proc_a_in", (price.costRatio * 100).toInt())
            }
            // Flat tariff prices send their token under jtoken_price_gr_s together with the truck
            // fields. Every other price type uses jtoken_price.
            if (price is FlatTariffPrice) {
                params.appendInt("gr_cnt_porter", truckMoversCount)
                params.appendInt("gr_cnt_pass", truckPassengersCount)
                params.appendInt("gr_rent_time", truckRentTimeMinutes)
                params.appendString("jtoken_price_gr_s", price.priceToken)
            } else {
                params.appendString("jtoken_price", price.priceToken)
            }
        }
        // The executed call's result goes to mapCancelToOrdering to build the returned response.
        return applyTo(this.client.buildCall(
            this.createRequestCall(RequestCategory.GENERAL), params).withRetry(2, 1000)
            .execute()) {createdOrder ->
            this.mapper.mapCancelToOrdering(createdOrder)
        }
    }

    /**
     * Appends to the caller's own builder, so the request object is changed in place. Unlike the
     * other two methods it has no isAvailable check and adds no base query of its own.
     */
    internal suspend fun addConsultation(request: QueryBuilder, consultationId: String?): AddConsultationResponse {
        request.appendString("type_query", "add_order_consultation")
        // A null or empty consultationId leaves order_consultation_id out, so the request carries
        // no existing consultation id.
        if (consultationId != null && consultationId.length > 0) {
            request.appendString("order_consultation_id", consultationId)
        }
        return applyTo(this.client.buildCall(
            this.createRequestCall(RequestCategory.GENERAL), request).withRetry(2, 1000).execute()
        ){consultationResult ->
            mapper.mapAddConsultation(consultationResult)
        }
    }

    /**
     * Sends the pickup point, tariff, options, order date and whether a price was calculated, then
     * reduces the reply to a plain StatusResult.
     */
    internal suspend fun addLeadA(pickUpLocation: LatLng, tariffId: Int, optionIds: Set<Int>,
                        orderDate: Calendar, hasPriceCalculation: Boolean, orderForNearTime: Boolean,
                        nearestCarsStatistic: String): StatusResult {
        if (!this.isAvailable) {
            return StatusResult.errorWith(ValidationError(AuthErrorCode.USER_NOT_AUTHORIZED))
        }
        val params = this.createBaseQuery()
        params.appendString("type_query", "add_lead_A")
        params.appendString("x", NumberFormatter.format(pickUpLocation.latitude))
        params.appendString("y", NumberFormatter.format(pickUpLocation.longitude))
        params.appendInt("is_now", FlagConverter.toInt(orderForNearTime))
        params.appendInt("type_auto", tariffId)
        params.appendInt("was_calc", FlagConverter.toInt(hasPriceCalculation))
        params.appendString("order_options", MoversOptionsCodec.encodeOptions(optionIds, false))
        // The order date is formatted with timeZone set to null rather than with an explicit zone.
        params.appendString(
            "date_order", DateFormatter.format(DateFormats.dateTimeFormat,
            orderDate, timeZone = null))
        // Only a non-empty statistic string is sent as autos_time.
        if (nearestCarsStatistic.length > 0) {
            params.appendString("autos_time", nearestCarsStatistic)
        }
        return applyTo(this.client.buildCall(
            this.createRequestCall(RequestCategory.GENERAL), params).withRetry(2, 1000).execute()
        ){
            // Just the base status of the reply is parsed through obtainBaseResponse, so no
            // lead-specific fields reach the caller.
            mapper.obtainBaseResponse(it)
        }
    }
}
