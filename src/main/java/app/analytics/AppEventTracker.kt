/*
 * Declares the analytics calls that screens make at key moments: launch, sign-in, main screen,
 * address choice, ordering, cancellation, app rating, permissions and failed requests. Callers
 * pass raw values such as ids, flags and addresses. The implementation picks the provider for each
 * event and adds any shared parameters.
 */
package app.analytics

import app.main.MainScreenState
import app.mainscreen2.ApplyButtonGrayReason
import app.theme2.ThemeMode
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import device.DeviceInfo
import tgf.core.addresses.entity.AddressEntity

interface AppEventTracker {

    /**
     * address may be left out; the implementation shown does nothing with either argument.
     */
    fun logLocationCatalogDone(args: SearchAddressArgs, address: AddressEntity? = null)

    fun logMainScreenState(
        reason: ApplyButtonGrayReason,
        currentPickUpAddress: AddressEntity?,
        mainScreenState: MainScreenState
    )

    fun logMainScreenOpen()

    fun logPickupNext(pickUpAddress: AddressEntity?, dropOffAddresses: List<AddressEntity>?)


    fun logScreenLaunch(
        source: String,
        loggerThemeColor: ThemeMode?,
        screenParameters: DeviceInfo,
        deeplink: String?
    )

    fun logSplashOpen()

    fun logNotAuthLaunch()

    /**
     * fromPhoneHint is nullable and is not sent anywhere by the implementation.
     */
    fun logPhoneNumberEntered(success: Boolean, fromPhoneHint: Boolean?)

    fun logNumberConfirmed(confirmed: Boolean)

    fun logRegistrationComplete()

    fun logEmailFilled(flag: Boolean)

    fun logBankCardsCount(count: Int)

    fun logTariffScreenOpen()

    /**
     * totalPrice is converted to a decimal amount for the given city before it reaches the
     * purchase call.
     */
    fun logOrderCreated(orderId: Long, cityId: Int, paymentId: Int, totalPrice: Int, tariffId: Int)

    fun logOrderCanceled(
        orderId: Long,
        cityId: Int,
        minutesToOrder: Int,
        leftMinutesAfterCreateOrder: Int,
        driverAssigned: Boolean,
        driverArrived: Boolean
    )

    fun logOrderTrackingOpen(orderId: Long, cityId: Int)

    fun logOrderFinishedOpen(orderId: Long, cityId: Int)

    fun logRequestMoreShown(activeOrdersCount: Int)

    fun logCurtainAction(curtainType: String, curtainAction: String)

    fun logRateAppShow()
    fun logRateAppRate()
    fun logRateAppSkip()

    fun logPermissionShown(source: AnalyticsSource, type: PermissionType)
    fun logPermissionSettingSelected(source: AnalyticsSource, type: PermissionType, isEnabled: Boolean)

    /**
     * Null arguments are sent as an empty string or as zero, never as missing keys.
     */
    fun logRequestError(tag: String?, url: String, httpCode: Int?, errorMsg: String?)



    ////////
    // не работает
    ////////
    fun logUnusedHook()
    fun logUnusedHookTwo()
    fun logUnusedHookThree()

}
