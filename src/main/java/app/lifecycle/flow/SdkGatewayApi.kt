/*
 * Declares the Retrofit POST endpoints the SDK calls for authentication, OTP creation and
 * confirmation, card binding, payment tokens, orders, BNPL plans and bonuses. Every method is a
 * suspend function that Retrofit implements at runtime, serialising any @Body argument with the
 * configured converter. Most return Response<T>, so the caller reads the HTTP status and error
 * body itself instead of receiving them as an exception. Paths have no leading slash, so each one
 * resolves relative to the base URL's path rather than replacing it.
 */
package app.lifecycle.flow

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import spay.sdk.data.dto.response.PartsPaymentPlanBnplResponseBodyDto
import spay.sdk.data.dto.response.PaymentOrderResponseBodyDto
import spay.sdk.data.dto.response.PaymentPlanBnplResponseBodyDto
import spay.sdk.data.dto.response.PaymentTokenResponseBodyDto
import spay.sdk.data.dto.response.SdkAuthResponseBodyDto
import spay.sdk.data.dto.response.SessionIdResponseBodyDto
import spay.sdk.data.dto.response.binding.BindingSessionResponseBodyDto
import spay.sdk.data.dto.response.binding.CreateBindingOtpResponseBodyDto
import spay.sdk.data.dto.response.listOfCards.ListOfCardsResponseBodyDto
import spay.sdk.data.dto.response.otp.ConfirmOtpResponseBodyDto
import spay.sdk.data.dto.response.otp.CreateOtpSdkResponseBodyDto
import spay.sdk.data.dto.response.spasibo.SpasiboBonusesResponseBodyDto
import spay.sdk.domain.model.request.BindingSessionIdRequestBody
import spay.sdk.domain.model.request.ConfirmBindingOtpRequestBody
import spay.sdk.domain.model.request.ConfirmOtpRequestBody
import spay.sdk.domain.model.request.CreateBindingOtpRequestBody
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody
import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.PayBindingOtpRequestBody
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.request.PaymentOrderRequestBody
import spay.sdk.domain.model.request.PaymentTokenRequestBody
import spay.sdk.domain.model.request.SdkAuthRequestBody
import spay.sdk.domain.model.request.SessionIdRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody

/** SDK gateway */
internal interface SdkGatewayApi {
    /**
     * Takes no body, and the Unit body type means success is judged only from the response status.
     */
    @POST("sdk-gateway/v1/revokeTokenSdk")
    suspend fun revokeToken(): Response<Unit>

    @POST("sdk-gateway/v1/createOtp")
    suspend fun createOtp(
        @Body createOtpSdkRequestBody: CreateOtpSdkRequestBody
    ): Response<CreateOtpSdkResponseBodyDto>

    /**
     * Returns Response<Unit>, so only the status code reports whether the binding payment was
     * accepted.
     */
    @POST("sdk-gateway/v1/payBinding")
    suspend fun payBinding(
        @Body payBindingOtpRequestBody: PayBindingOtpRequestBody
    ): Response<Unit>

    @POST("sdk-gateway/v1/createPaymentPlan")
    suspend fun createPaymentPlan(
        @Body paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody
    ): Response<PartsPaymentPlanBnplResponseBodyDto>

    /**
     * Uses the same request type as createPaymentPlan but a v2 path and a different response DTO,
     * so the two calls are not interchangeable.
     */
    @POST("sdk-gateway/v2/paymentPlanBnpl")
    suspend fun paymentPlanBnpl(
        @Body paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody
    ): Response<PaymentPlanBnplResponseBodyDto>

    /**
     * Success or failure of binding confirmation is carried only by the status, since no body is
     * parsed.
     */
    @POST("sdk-gateway/v1/confirmBindingOtp")
    suspend fun confirmBindingOtp(
        @Body confirmBindingOtpRequestBody: ConfirmBindingOtpRequestBody
    ): Response<Unit>

    /**
     * Shares both request and response types with listPaymentAccounts; only the path, and the
     * version it carries, differs.
     */
    @POST("sdk-gateway/v3/listCards")
    suspend fun listCards(
        @Body listOfCardsRequestBody: ListOfCardsRequestBody
    ): Response<ListOfCardsResponseBodyDto>

    @POST("sdk-gateway/v1/listPaymentAccounts")
    suspend fun listPaymentAccounts(
        @Body listOfCardsRequestBody: ListOfCardsRequestBody
    ): Response<ListOfCardsResponseBodyDto>

    /**
     * Uses the sberpay-auth prefix instead of sdk-gateway while still resolving against the same
     * base URL.
     */
    @POST("sberpay-auth/v2/sdkAuth")
    suspend fun sdkAuth(
        @Body sdkAuthRequestBody: SdkAuthRequestBody
    ): Response<SdkAuthResponseBodyDto>

    @POST("sdk-gateway/v1/bindingSession")
    suspend fun bindingSession(
        @Body bindingSessionIdRequestBody: BindingSessionIdRequestBody
    ): Response<BindingSessionResponseBodyDto>

    /**
     * The same path is also declared by paymentTokenAck below; this variant keeps the Response and
     * parses the token DTO.
     */
    @POST("sdk-gateway/v1/paymentToken")
    suspend fun paymentToken(
        @Body paymentTokenRequestBody: PaymentTokenRequestBody
    ): Response<PaymentTokenResponseBodyDto>

    @POST("sdk-gateway/v1/payOnline")
    suspend fun payOnline(
        @Body payOnlineRequestBody: PayOnlineRequestBody
    ): Response<Unit>

    @POST("sdk-gateway/v1/sessionId")
    suspend fun sessionId(
        @Body sessionIdRequestBody: SessionIdRequestBody
    ): Response<SessionIdResponseBodyDto>

    @POST("sdk-gateway/v1/confirmOtp")
    suspend fun confirmOtp(
        @Body confirmOtpRequestBody: ConfirmOtpRequestBody
    ): Response<ConfirmOtpResponseBodyDto>

    @POST("sdk-gateway/v1/createBindingOtp")
    suspend fun createBindingOtp(
        @Body createBindingOtpRequestBody: CreateBindingOtpRequestBody
    ): Response<CreateBindingOtpResponseBodyDto>

    @POST("sdk-gateway/v1/paymentOrder")
    suspend fun paymentOrder(
        @Body paymentOrderRequestBody: PaymentOrderRequestBody
    ): Response<PaymentOrderResponseBodyDto>

    /**
     * Posts the same body to the same path as paymentToken but declares no return type, so the
     * caller gets no Response to inspect and no parsed body.
     */
    @POST("sdk-gateway/v1/paymentToken")
    suspend fun paymentTokenAck(
        @Body paymentTokenRequestBody: PaymentTokenRequestBody
    )

    /**
     * The version segment is filled from endPointVersion and URL-encoded, so passing "v1" produces
     * sdk-gateway/v1/orderSpasiboBonuses, while a slash inside the value would be escaped.
     */
    @POST("sdk-gateway/{version}/orderSpasiboBonuses")
    suspend fun orderSpasiboBonuses(
        @Body spasiboBonusesRequestBody: SpasiboBonusesRequestBody,
        @Path("version") endPointVersion: String
    ): Response<SpasiboBonusesResponseBodyDto>
}
