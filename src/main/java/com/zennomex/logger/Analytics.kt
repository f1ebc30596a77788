/*
 * Every public method either calls send with a fixed event name and its own keys, or forwards to
 * another public method. So several method names produce one event, and some events are built by
 * two methods with different keys. Non-null values are turned into strings or numbers by valueOf
 * before they reach the service. The class is open so it can be subclassed.
 */
package com.zennomex.logger

import analytics.AnalyticsService
import analytics.AnalyticsService.AnalyticsProvider

/**
 * The screens' analytics hooks (sign-in, splash, main screen, cards, orders, pushes). Each hook sends
 * one Firebase event through [AnalyticsService]; values of the screens' own types (auth provider,
 * order, payment type, status) go in as their string form.
 */
open class Analytics(private val service: AnalyticsService) {

    /**
     * Prefixes each name with cm_, so send("card_added") tracks cm_card_added on Firebase. The
     * params become a map in call order. A null value stays null instead of going through valueOf,
     * and if a key repeated, the last pair would win.
     */
    private fun send(name: String, vararg params: Pair<String, Any?>) {
        service.trackEvent(
            "cm_$name",
            params.associate { (key, value) -> key to value?.let { valueOf(it) } },
            AnalyticsProvider.FIREBASE
        )
    }

    /**
     * Booleans become "1" or "0", numbers and strings pass as they are, an enum becomes its
     * lowercased constant name (MAIN_CHAIN would give main_chain), and anything else becomes its
     * toString.
     */
    private fun valueOf(value: Any): Any = when (value) {
        is Boolean -> if (value) "1" else "0"
        is Number, is String -> value
        is Enum<*> -> value.name.lowercase()
        else -> value.toString()
    }

    // Sign-in

    fun logAuth(success: Boolean, provider: Any?, fromHint: Boolean = false) =
        logAuthResult(success, provider, fromHint)

    /**
     * Shares cm_auth_result with sendAuthResult, which sends auto_login where this sends
     * phone_hint. logAuth and trackSocialAuthResult land here, the latter always with phone_hint
     * "0".
     */
    fun logAuthResult(success: Boolean, provider: Any?, fromHint: Boolean = false) =
        send("auth_result", "success" to success, "provider" to provider, "phone_hint" to fromHint)

    fun sendAuthResult(success: Boolean, provider: Any?, autoLogin: Boolean = false) =
        send("auth_result", "success" to success, "provider" to provider, "auto_login" to autoLogin)

    fun trackSocialAuthResult(success: Boolean, provider: Any?) = logAuthResult(success, provider)

    fun trackSocialAuthSuccess(socialId: Any?) = send("social_auth_success", "social_id" to socialId)

    /**
     * Here the provider key carries socialAuthInfo. logSendPhone forwards its arguments unchanged,
     * and sendEvent sends provider as null.
     */
    fun trackPhoneSent(isSuccess: Boolean, socialAuthInfo: Any?, withPhoneHint: Boolean) =
        send("phone_sent", "success" to isSuccess, "provider" to socialAuthInfo, "phone_hint" to withPhoneHint)

    fun logSendPhone(success: Boolean, provider: Any?, fromHint: Boolean) =
        trackPhoneSent(success, provider, fromHint)

    fun sendEvent(success: Boolean, fromHint: Boolean) = trackPhoneSent(success, null, fromHint)

    /** The number itself stays out of the event; only whether one was entered goes in. */
    fun logPhoneEntered(phone: String?, action: String) =
        send("phone_entered", "action" to action, "filled" to !phone.isNullOrEmpty())

    /**
     * logAuthClick and trackPhoneHint send the same phone_entered event with the same keys, so
     * their calls cannot be told apart in the data.
     */
    fun logAuthClick(phone: String?, action: String) = logPhoneEntered(phone, action)

    fun trackPhoneHint(phone: String?, action: String) = logPhoneEntered(phone, action)

    fun logPhoneFlow() = send("auth_phone_flow")

    fun logAuthAction() = send("auth_action")

    fun logAuthButtonClicked() = send("auth_button_click")

    fun trackSubmit() = send("auth_submit")

    fun trackContinueClicked() = send("add_phone_continue")

    fun trackLoginClick() = send("login_click")

    /**
     * A fixed case of trackSocialLoginClick: method sber on screen first_screen.
     */
    fun trackSberbankLoginClick() = trackSocialLoginClick("sber", "first_screen")

    fun trackSocialLoginClick(method: String, screen: String) =
        send("social_login_click", "method" to method, "screen" to screen)

    fun logAuthMethodEvent(method: String, action: String) =
        send("auth_method", "method" to method, "action" to action)

    fun logCurtainShown(curtain: String) = send("curtain_shown", "curtain" to curtain)

    fun logCurtainAction(curtain: String, action: String) =
        send("curtain_action", "curtain" to curtain, "action" to action)

    fun logScreenShown(screen: String) = send("screen_shown", "screen" to screen)

    fun logShown(screen: String) = logScreenShown(screen)

    fun logClick(screen: String, action: String) = send("screen_click", "screen" to screen, "action" to action)

    fun logEvent(screen: String, action: String) = logClick(screen, action)

    fun logVerifyRequest() = send("sms_code_request")

    fun logCodeVerificationStarted() = send("sms_code_verification")

    /**
     * Sends the same cm_sms_code_verified event as setSmsCodeVerified, with success "1" or "0".
     */
    fun logCodeVerificationResult(success: Boolean) = setSmsCodeVerified(success)

    fun setSmsCodeVerified(verified: Boolean) = send("sms_code_verified", "success" to verified)

    // Start and main screen

    fun trackStart() = send("splash_screen_open")

    fun trackSplashScreenOpened() = trackStart()

    /**
     * trackStartup and trackAppLaunch both send cm_app_launch and share only source and screen.
     * Theme and deeplink come only from here, and notification_type and screen_name only from
     * trackAppLaunch.
     */
    fun trackStartup(source: String?, theme: Any?, screenParameters: Any?, deeplink: String?) =
        send("app_launch", "source" to source, "theme" to theme, "screen" to screenParameters, "deeplink" to deeplink)

    fun trackAppLaunch(notificationType: Any?, source: Any?, screenParameters: Any?, screenName: Any?) =
        send(
            "app_launch",
            "notification_type" to notificationType,
            "source" to source,
            "screen" to screenParameters,
            "screen_name" to screenName
        )

    fun trackAppStart() = send("app_start")

    fun trackMainScreen() = send("main_screen_open")

    /**
     * trackMainScreenOpened and logMainScreenOpen are aliases of trackMainScreen, and all three
     * send cm_main_screen_open.
     */
    fun trackMainScreenOpened() = trackMainScreen()

    fun logMainScreenOpen() = trackMainScreen()

    fun trackDeeplinkHandled() = send("deeplink_handled")

    fun trackSearchAddressOpened(screen: String?, addressType: String) =
        send("search_address_open", "screen" to screen, "address_type" to addressType)

    fun logOpenTariffs(address: Any?, tariff: Any?) =
        send("tariffs_open", "address" to address, "tariff" to tariff)

    // Orders

    fun trackBottomSheetState(order: Any?, state: Any?) =
        send("order_sheet_state", "order" to order, "state" to state)

    fun logOrderSheetOpened(order: Any?, progress: Any?) =
        send("order_sheet_open", "order" to order, "progress" to progress)

    fun logOrderCancel(status: String) = send("order_cancel", "status" to status)

    fun logOrderTimeChange(source: String) = send("order_time_change", "source" to source)

    fun logCallDriver(order: Any?, action: Any?, source: String) =
        send("call_driver", "order" to order, "action" to action, "source" to source)

    /**
     * Sends cm_call_driver with source notification and no order or action keys, whereas
     * logCallDriver always includes both keys, null or not.
     */
    fun logDriverCall() = send("call_driver", "source" to "notification")

    fun logPushType(type: String?) = send("push_received", "type" to type)

    // Cards and payments

    fun logCardFormRequested(link: String?) = send("card_form_request", "link" to link)

    /**
     * durationMs goes in as a number, so 1500 stays 1500 rather than becoming a string. A null
     * host stays null.
     */
    fun logCardFormLoaded(durationMs: Long, host: String?) =
        send("card_form_loaded", "duration_ms" to durationMs, "host" to host)

    fun logCardFormLoadError(durationMs: Long, error: String?, host: String?) =
        send("card_form_error", "duration_ms" to durationMs, "error" to error, "host" to host)

    fun logCardAdded() = send("card_added")

    /**
     * firstShow becomes "1" or "0". paymentType is Any?, so it goes through valueOf, and an enum
     * arrives as its lowercased name.
     */
    fun logDataShown(paymentType: Any?, firstShow: Boolean) =
        send("post_payment_shown", "payment_type" to paymentType, "first" to firstShow)

    fun logResult(paymentType: Any?, status: Any?, paymentTypeChanged: Boolean) =
        send("post_payment_result", "payment_type" to paymentType, "status" to status, "changed" to paymentTypeChanged)

    fun logPaymentFinished(status: Any?) = send("post_payment_finished", "status" to status)
}
