/*
 * The client's main Retrofit HTTP interface, covering auth and registration, client profile,
 * pricing and ordering, cards and payment, coupons, drivers and tariffs, order comments, logs,
 * donations and driver chat. Each method maps to one endpoint path resolved against the base URL,
 * and Retrofit turns the interface into a working client at runtime. Methods returning a bare body
 * type emit an error on a non-2xx status. Methods returning Response<T> emit the response for any
 * status, so their callers must check isSuccessful themselves. Completable methods ignore the body
 * entirely.
 */
package com.zennomex.data.network

import com.zennomex.api.entities.AuthDataDto
import com.zennomex.api.entities.AuthDataV2Dto
import com.zennomex.api.entities.BindCardByFormData
import com.zennomex.api.entities.CancelOrderReasonsResponse
import com.zennomex.api.entities.CapabilitiesDto
import com.zennomex.api.entities.CardsData
import com.zennomex.api.entities.ChatAddMessageData
import com.zennomex.api.entities.ChatGetMessagesData
import com.zennomex.api.entities.ClientInfoDto
import com.zennomex.api.entities.CouponsResponse
import com.zennomex.api.entities.DriverChatUnreadMessagesCountResponse
import com.zennomex.api.entities.DriverData
import com.zennomex.api.entities.DriverInfoDto
import com.zennomex.api.entities.DriverInfoListResponse
import com.zennomex.api.entities.DriverRouteData
import com.zennomex.api.entities.EnterCouponResponse
import com.zennomex.api.entities.FollowMeResponse
import com.zennomex.api.entities.GetDriverPhoneResponse
import com.zennomex.api.entities.GetOrderInfoData
import com.zennomex.api.entities.GetOrderTrackData
import com.zennomex.api.entities.GetOrdersData
import com.zennomex.api.entities.NewOrderData
import com.zennomex.api.entities.OrderCancelData
import com.zennomex.api.entities.OrderPriceDataDto
import com.zennomex.api.entities.OrderRatingReasonsResponse
import com.zennomex.api.entities.OrderStatusData
import com.zennomex.api.entities.PollingDriverCoordinates
import com.zennomex.api.entities.PrepareCancelOrderResultData
import com.zennomex.api.entities.ReferralInfoDto
import com.zennomex.api.entities.ResultIntData
import com.zennomex.api.entities.ResultResponse
import com.zennomex.api.entities.SetDefaultOptionsResponse
import com.zennomex.api.entities.SetOrderCancelReasonResponse
import com.zennomex.api.entities.SupportedFeaturesResponse
import com.zennomex.api.entities.SupportedTariffsResponse
import com.zennomex.api.entities.TariffGroupsResponse
import com.zennomex.api.entities.TariffOptionsResponse
import com.zennomex.api.entities.UpdateClientInfoResultData
import com.zennomex.api.entities.UpdateOrderData
import com.zennomex.api.entities.chat.DriverChatResponse
import com.zennomex.api.entities.donation.AboutDonationResponse
import com.zennomex.api.entities.donation.RecommendDonationResponse
import com.zennomex.api.entities.bellatro.PriceDetailDto
import com.zennomex.api.entities.bellatro.PriceDetailFormattedDto
import com.zennomex.api.entities.payservice.PayServiceResponse
import com.zennomex.api.entities.pricedrop.SubscribePriceDropResponse
import com.zennomex.api.entities.pricedrop.UnsubscribePriceDropResponse
import com.zennomex.api.entities.promocard.PromoCardsDto
import com.zennomex.api.entities.sberbank.SberbankAuthConfigsDto
import com.zennomex.api.entities.tips.RecommendTipsResponse
import com.zennomex.api.request.AddNewClientRequest
import com.zennomex.api.request.BindCardByFormRequest
import com.zennomex.api.request.CameOutRequest
import com.zennomex.api.request.CancelOrderRequest
import com.zennomex.api.request.ChatAddCsatRequest
import com.zennomex.api.request.ChatAddMessageRequest
import com.zennomex.api.request.ChatGetMessagesRequest
import com.zennomex.api.request.CheckCardBindRequest
import com.zennomex.api.request.CheckOrderPay
import com.zennomex.api.request.CheckPhoneRequest
import com.zennomex.api.request.DeleteCouponRequest
import com.zennomex.api.request.DriverChatIdRequest
import com.zennomex.api.request.DriverChatSendMessageRequest
import com.zennomex.api.request.DriverCoordRequest
import com.zennomex.api.request.EmptyRequest
import com.zennomex.api.request.EnterCouponRequest
import com.zennomex.api.request.FlushGzippedLogsRequest
import com.zennomex.api.request.FlushRawLogsRequest
import com.zennomex.api.request.FollowMeRequest
import com.zennomex.api.request.GetCancelOrderReasonsRequest
import com.zennomex.api.request.GetCapabilitiesRequest
import com.zennomex.api.request.GetClientInfoRequest
import com.zennomex.api.request.GetCouponsRequest
import com.zennomex.api.request.GetCreditCardsRequest
import com.zennomex.api.request.GetDriverInfoRequest
import com.zennomex.api.request.GetDriverPhoneRequest
import com.zennomex.api.request.GetDriverRouteRequest
import com.zennomex.api.request.GetDriversRequest
import com.zennomex.api.request.GetOrdersInfoRequest
import com.zennomex.api.request.GetOrdersRequest
import com.zennomex.api.request.GetPriceRequest
import com.zennomex.api.request.GetSupportedTariffsRequest
import com.zennomex.api.request.GetTariffGroupsRequest
import com.zennomex.api.request.GetTariffOptionsRequest
import com.zennomex.api.request.OrderRatingRequest
import com.zennomex.api.request.OrderRemoveRequest
import com.zennomex.api.request.OrderRequest
import com.zennomex.api.request.OrderStatusRequest
import com.zennomex.api.request.OrderTrackRequest
import com.zennomex.api.request.PayOrderRequest
import com.zennomex.api.request.PrepareCancelOrderRequest
import com.zennomex.api.request.PrepareCouponActiveRequest
import com.zennomex.api.request.PromoCardsRequest
import com.zennomex.api.request.ReferralInfoRequest
import com.zennomex.api.request.ReportNewCmLocationRequest
import com.zennomex.api.request.SaveSessionDataRequest
import com.zennomex.api.request.SendEmailInvoiceRequest
import com.zennomex.api.request.SendLibnotifyInstanceIdRequest
import com.zennomex.api.request.SetCancelOrderReasonRequest
import com.zennomex.api.request.SetCouponActiveRequest
import com.zennomex.api.request.SetDefaultOptionsRequest
import com.zennomex.api.request.UnbindCardRequest
import com.zennomex.api.request.UpdateClientInfoRequest
import com.zennomex.api.request.UpdateOrderRequest
import com.zennomex.api.request.donation.AboutDonationRequest
import com.zennomex.api.request.donation.RecommendDonationRequest
import com.zennomex.api.request.donation.SubscribeDonationRequest
import com.zennomex.api.request.donation.UnsubscribeDonationRequest
import com.zennomex.api.request.payservice.PayServiceRequest
import com.zennomex.api.request.pricedrop.SubscribePriceDropRequest
import com.zennomex.api.request.pricedrop.UnsubscribePriceDropRequest
import com.zennomex.api.request.sberbank.SberbankAuthRequest
import com.zennomex.api.request.tips.RecommendTipsRequest
import com.zennomex.network.response.BaseResponse
import com.zennomex.data.auth.AuthResponse
import com.zennomex.data.auth.CheckPhoneV2Request
import com.zennomex.data.auth.MailRuAuthRequest
import com.zennomex.data.auth.SendPhoneRequest
import com.zennomex.data.deliveryclub.model.DeliveryClubInfoDto
import com.zennomex.data.route.model.RouteFromPointToPickupRequest
import com.zennomex.data.route.model.RouteFromPointToPickupResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ZennomexApi {

    /**
     * Legacy phone check. Kotlin resolves checkPhone by argument type, so passing a
     * CheckPhoneV2Request reaches the v2 path below instead. A non-2xx status here surfaces as an
     * error rather than a value.
     */
    @POST("checkphone")
    fun checkPhone(@Body request: CheckPhoneRequest): Single<AuthDataDto>

    /**
     * The v2 check wraps its reply in Response, so callers must test isSuccessful and may find
     * body() null on a failed status.
     */
    @POST("v2/public/auth/phone/check")
    fun checkPhone(@Body request: CheckPhoneV2Request): Single<Response<AuthDataV2Dto>>

    /**
     * Only the status of this call carries information, since the body is typed as Unit.
     */
    @POST("v2/public/auth/phone/send")
    fun sendPhone(@Body request: SendPhoneRequest): Single<Response<Unit>>

    /**
     * Registration posts the new client's data and gets back a ResultIntData, the same reply type
     * many legacy calls in this interface share.
     */
    @POST("addnewclient")
    fun registerUser(@Body request: AddNewClientRequest): Single<ResultIntData>

    @POST("setinstanceid")
    fun sendLibnotifyInstanceId(@Body request: SendLibnotifyInstanceIdRequest): Single<ResultIntData>

    /**
     * updateClientInfo and setDefaultOptions post to the same updateclientinfo path and differ
     * only in the request body and the reply type, so a change to that endpoint affects both.
     */
    @POST("updateclientinfo")
    fun updateClientInfo(@Body request: UpdateClientInfoRequest): Single<UpdateClientInfoResultData>

    @POST("updateclientinfo")
    fun setDefaultOptions(@Body request: SetDefaultOptionsRequest): Single<SetDefaultOptionsResponse>

    @POST("getclientinfo")
    fun getClientInfo(@Body request: GetClientInfoRequest): Single<ClientInfoDto>

    @POST("cameout")
    fun cameOut(@Body request: CameOutRequest): Single<ResultIntData>

    @POST("getprice")
    fun getOrderPrice(@Body request: GetPriceRequest): Single<OrderPriceDataDto>

    @POST("neworder")
    fun newOrder(@Body request: OrderRequest): Single<NewOrderData>

    /**
     * Most v2 paths here return Response<T>, but not all: reportNewCmLocation and saveSessionData
     * are Completable and getDeliveryClubInfo returns a bare DTO, so check each return type before
     * relying on status handling.
     */
    @POST("v2/recommendtips")
    fun getRecommendTips(@Body request: RecommendTipsRequest): Single<Response<RecommendTipsResponse>>

    @POST("updateorder")
    fun updateOrder(@Body request: UpdateOrderRequest): Single<UpdateOrderData>

    @POST("setordercancelreason")
    fun setCancelOrderReason(@Body request: SetCancelOrderReasonRequest): Single<SetOrderCancelReasonResponse>

    /**
     * Price-drop subscribe and unsubscribe are separate paths with separate reply types. Both
     * return Response, so a refusal shows up as a status code, not an exception.
     */
    @POST("v2/subscribe_price_drop")
    fun subscribePriceDrop(@Body request: SubscribePriceDropRequest): Single<Response<SubscribePriceDropResponse>>

    @POST("v2/unsubscribe_price_drop")
    fun unsubscribePriceDrop(@Body request: UnsubscribePriceDropRequest): Single<Response<UnsubscribePriceDropResponse>>

    @POST("v2/followme")
    fun followMe(@Body request: FollowMeRequest): Single<Response<FollowMeResponse>>

    /**
     * As a Completable, the call completes on any 2xx status and discards the body; a non-2xx
     * status or network failure becomes onError.
     */
    @POST("v2/request_new_cm_location")
    fun reportNewCmLocation(@Body request: ReportNewCmLocationRequest): Completable

    @POST("orderrating")
    fun setOrderRating(@Body request: OrderRatingRequest): Single<ResultIntData>

    /**
     * Cancellation spans four endpoints here: the reasons list, prepare, this cancel and set
     * reason. The interface imposes no order on them, so any required sequence lives with the
     * caller.
     */
    @POST("cancelorder")
    fun cancelOrder(@Body request: CancelOrderRequest): Single<OrderCancelData>

    /**
     * Card handling spans getcards, bindcardbyform, checkcardbind and unbindcard, each an
     * independent POST with no shared state in this interface.
     */
    @POST("getcards")
    fun getCreditCards(@Body request: GetCreditCardsRequest): Single<CardsData>

    @POST("bindcardbyform")
    fun bindCardByForm(@Body request: BindCardByFormRequest): Single<BindCardByFormData>

    @POST("checkcardbind")
    fun checkCardBind(@Body request: CheckCardBindRequest): Single<ResultIntData>

    @POST("unbindcard")
    fun unbindCard(@Body request: UnbindCardRequest): Single<ResultIntData>

    @POST("payorder")
    fun payOrder(@Body request: PayOrderRequest): Single<ResultIntData>

    @POST("checkorderpay")
    fun checkOrderPay(@Body request: CheckOrderPay): Single<ResultIntData>

    @POST("getorders")
    fun getOrders(@Body request: GetOrdersRequest): Single<GetOrdersData>

    @POST("getordersinfo")
    fun getOrdersInfo(@Body request: GetOrdersInfoRequest): Single<GetOrderInfoData>

    /**
     * Both price-detail calls are GETs that send the order ID as the id_order query parameter,
     * e.g. ?id_order=42. They differ only in the DTO the reply is parsed into.
     */
    @GET("v2/bellatro")
    fun getPriceDetail(@Query("id_order") orderId: String): Single<Response<PriceDetailDto>>

    @GET("v2/bellatro_formatted")
    fun getPriceDetailFormatted(@Query("id_order") orderId: String): Single<Response<PriceDetailFormattedDto>>

    @POST("removeorderfromhistory")
    fun removeOrder(@Body request: OrderRemoveRequest): Single<ResultIntData>

    @POST("getordertrack")
    fun getOrderTrack(@Body request: OrderTrackRequest): Single<GetOrderTrackData>

    /**
     * prepareCouponActive and getCoupons both parse into CouponsResponse, so one mapping serves
     * both results.
     */
    @POST("preparecouponactive")
    fun prepareCouponActive(@Body request: PrepareCouponActiveRequest): Single<CouponsResponse>

    @POST("setcouponactive")
    fun setCouponActive(@Body request: SetCouponActiveRequest): Single<ResultIntData>

    @POST("entercouponnew")
    fun enterCoupon(@Body request: EnterCouponRequest): Single<EnterCouponResponse>

    @POST("getcoupons")
    fun getCoupons(@Body request: GetCouponsRequest): Single<CouponsResponse>

    @POST("deletecoupon")
    fun deleteCoupon(@Body request: DeleteCouponRequest): Single<ResultIntData>

    /**
     * Drivers, tariff groups, tariff options, supported tariffs and capabilities each use their
     * own request and reply types; no call here feeds another.
     */
    @POST("getdrivers")
    fun getDrivers(@Body request: GetDriversRequest): Single<DriverData>

    @POST("gettariffgroups")
    fun getTariffGroups(@Body request: GetTariffGroupsRequest): Single<TariffGroupsResponse>

    @POST("gettariffoptions")
    fun getTariffOptions(@Body request: GetTariffOptionsRequest): Single<TariffOptionsResponse>

    @POST("getsupportedtariffs")
    fun getSupportedTariffs(@Body request: GetSupportedTariffsRequest): Single<SupportedTariffsResponse>

    @POST("getcapabilities")
    fun getCapabilities(@Body request: GetCapabilitiesRequest): Single<CapabilitiesDto>

    /**
     * getDriverInfo fetches one driver through a POST body, while getDriversInfo below fetches
     * several at once by order ID through a GET query.
     */
    @POST("getdriverinfo")
    fun getDriverInfo(@Body request: GetDriverInfoRequest): Single<DriverInfoDto>

    @POST("getdriverphone")
    fun getDriverPhone(@Body request: GetDriverPhoneRequest): Single<GetDriverPhoneResponse>

    /**
     * Order comments use the legacy addcomment and getcomments paths. These differ from
     * ChatApi.getMessages, despite the shared method name, and from the v2 driver-chat calls
     * further down.
     */
    @POST("addcomment")
    fun addMessage(@Body request: ChatAddMessageRequest): Single<ChatAddMessageData>

    @POST("getcomments")
    fun getMessages(@Body request: ChatGetMessagesRequest): Single<ChatGetMessagesData>

    @POST("setChatRating")
    fun addCsat(@Body request: ChatAddCsatRequest): Single<ResultIntData>

    @POST("getdrivercoordinates")
    fun getDriverCoordinates(@Body request: DriverCoordRequest): Single<PollingDriverCoordinates>

    @POST("sendemailinvoice")
    fun sendEmailInvoice(@Body request: SendEmailInvoiceRequest): Single<ResultIntData>

    /**
     * The reply is a bare List, so the JSON body must be a top-level array for the converter to
     * parse it; an empty array yields an empty list.
     */
    @POST("getliststatus")
    fun getOrderListStatus(@Body request: OrderStatusRequest): Single<List<OrderStatusData>>

    @POST("getPromoCards")
    fun getPromoCards(@Body request: PromoCardsRequest): Single<PromoCardsDto>

    @POST("getreferralinfo")
    fun getReferralInfo(@Body request: ReferralInfoRequest): Single<ReferralInfoDto>

    @POST("getordercancelreasons")
    fun getCancelOrderReasons(@Body request: GetCancelOrderReasonsRequest): Single<CancelOrderReasonsResponse>

    @POST("preparecancelorder")
    fun prepareCancelOrder(@Body request: PrepareCancelOrderRequest): Single<PrepareCancelOrderResultData>

    @POST("getrouteinprogress")
    fun getDriverRoute(@Body request: GetDriverRouteRequest): Single<DriverRouteData>

    @POST("v2/savesessiondata")
    fun saveSessionData(@Body request: SaveSessionDataRequest): Completable

    /**
     * Two flushLogs overloads share the flushlogs path. The request type chosen, raw or gzipped,
     * selects the overload, and both replies parse into BaseResponse.
     */
    @POST("flushlogs")
    fun flushLogs(@Body request: FlushRawLogsRequest): Single<BaseResponse>

    @POST("flushlogs")
    fun flushLogs(@Body request: FlushGzippedLogsRequest): Single<BaseResponse>

    /**
     * All four donation calls are v2 and wrapped in Response, so callers check the status before
     * reading body().
     */
    @POST("v2/subscribe_donation")
    fun subscribeDonation(@Body request: SubscribeDonationRequest): Single<Response<ResultResponse>>

    @POST("v2/unsubscribe_donation")
    fun unsubscribeDonation(@Body request: UnsubscribeDonationRequest): Single<Response<ResultResponse>>

    @POST("v2/recommend_donation")
    fun getRecommendDonation(@Body request: RecommendDonationRequest): Single<Response<RecommendDonationResponse>>

    @POST("v2/about_donation")
    fun getAboutDonation(@Body request: AboutDonationRequest): Single<Response<AboutDonationResponse>>

    @POST("v2/pay_for_the_services")
    fun payForTheServices(@Body request: PayServiceRequest): Single<Response<PayServiceResponse>>

    /**
     * Sign-out posts an EmptyRequest as its body and reads a ResultResponse, the same reply type
     * the donation subscribe calls use.
     */
    @POST("v2/sign_out")
    fun logout(@Body request: EmptyRequest): Single<Response<ResultResponse>>

    /**
     * The config fetch is a plain GET with no parameters. The two auth posts that follow both
     * parse into AuthResponse, so one success path can handle either.
     */
    @GET("v2/public/sberbank/configs")
    fun getSberbankAuthConfigs(): Single<Response<SberbankAuthConfigsDto>>

    @POST("v2/public/sberbank/auth")
    fun authWithSberbankId(@Body request: SberbankAuthRequest): Single<Response<AuthResponse>>

    @POST("v2/public/mailru/auth")
    fun authWithMailId(@Body request: MailRuAuthRequest): Single<Response<AuthResponse>>

    @GET("v2/public/supported_features")
    fun getSupportedFeatures(): Single<Response<SupportedFeaturesResponse>>

    /**
     * Unlike its v2 neighbours, this returns the bare DTO, so a non-2xx status reaches the
     * subscriber as an error rather than a Response.
     */
    @GET("v2/delivery_club/info")
    fun getDeliveryClubInfo(): Single<DeliveryClubInfoDto>

    /**
     * Overloads getDriverRoute: a GetDriverRouteRequest reaches getrouteinprogress and a
     * RouteFromPointToPickupRequest reaches this v2 path. Only this one wraps its reply in
     * Response.
     */
    @POST("v2/route_from_point_to_pickup")
    fun getDriverRoute(@Body request: RouteFromPointToPickupRequest): Single<Response<RouteFromPointToPickupResponse>>

    /**
     * Listing and sending both return the full DriverChatResponse, so a send can refresh the shown
     * chat from its own reply. The unread count reuses the list's DriverChatIdRequest.
     */
    @POST("v2/messages_list")
    fun getDriverChat(@Body request: DriverChatIdRequest): Single<Response<DriverChatResponse>>

    @POST("v2/send_message")
    fun sendDriverChatMessage(@Body request: DriverChatSendMessageRequest): Single<Response<DriverChatResponse>>

    @POST("v2/count_unread_messages")
    fun getDriverChatUnreadMessagesCount(@Body request: DriverChatIdRequest): Single<Response<DriverChatUnreadMessagesCountResponse>>

    /**
     * Retrofit repeats the parameter for each list element, so ["7", "9"] sends id_order[] twice
     * in one GET; an empty list sends none.
     */
    @GET("v2/driver_info")
    fun getDriversInfo(@Query("id_order[]") orderIds: List<String>): Single<Response<DriverInfoListResponse>>

    /**
     * Rating reasons are fetched per order by GET, while the rating itself is posted to
     * orderrating through setOrderRating.
     */
    @GET("v2/orderratingreasons")
    fun getOrderRatingReasons(@Query("id_order") orderId: String): Single<Response<OrderRatingReasonsResponse>>
}
