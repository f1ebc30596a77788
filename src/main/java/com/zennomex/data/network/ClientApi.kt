/*
 * Retrofit endpoints for a client's order history: finished, canceled and upcoming lists, plus a
 * single order and the debt status. Each is a POST whose body selects the records. Each result is
 * wrapped in Response, so callers read the HTTP status before the body.
 */
package com.zennomex.data.network

import com.zennomex.api.entities.history.DebtStatusDto
import com.zennomex.api.entities.history.HistoryOrdersDto
import com.zennomex.api.entities.history.canceled.CanceledOrderDto
import com.zennomex.api.entities.history.finished.FinishedOrderDto
import com.zennomex.api.entities.history.upcoming.UpcomingOrderDto
import com.zennomex.api.request.history.GetCanceledHistoryOrdersRequest
import com.zennomex.api.request.history.GetDebtStatusRequest
import com.zennomex.api.request.history.GetFinishedHistoryOrdersRequest
import com.zennomex.api.request.history.GetSingleHistoryOrderRequest
import com.zennomex.api.request.history.GetUpcomingHistoryOrdersRequest
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ClientApi {
    /**
     * The three list calls share HistoryOrdersDto and differ only in the item type it carries.
     */
    @POST("v1/get_finished_orders")
    fun getFinishedOrders(@Body request: GetFinishedHistoryOrdersRequest): Single<Response<HistoryOrdersDto<FinishedOrderDto>>>

    @POST("v1/get_canceled_orders")
    fun getCanceledOrders(@Body request: GetCanceledHistoryOrdersRequest): Single<Response<HistoryOrdersDto<CanceledOrderDto>>>

    @POST("v1/get_upcoming_orders")
    fun getUpcomingOrders(@Body request: GetUpcomingHistoryOrdersRequest): Single<Response<HistoryOrdersDto<UpcomingOrderDto>>>

    /**
     * Returns the raw ResponseBody, which the caller must parse and close itself.
     */
    @POST("v1/get_order_by_hashid")
    fun getSingleHistoryOrder(@Body request: GetSingleHistoryOrderRequest): Single<Response<ResponseBody>>

    @POST("v1/get_debt_status")
    fun getDebtStatus(@Body request: GetDebtStatusRequest): Single<Response<DebtStatusDto>>
}
