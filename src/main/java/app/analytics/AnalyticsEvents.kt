/*
 * Declares every analytics event the app can report, one method per user action or screen, so
 * callers depend on this contract and not on a concrete tracker. AnalyticsEventsLogger implements
 * it and decides for each event whether the data goes to Firebase or AppMetrica through
 * AnalyticsTracker, to the tagged logger, or nowhere. Methods take raw domain values such as
 * addresses, counts and booleans, and the implementation chooses the parameter names.
 */
package app.analytics

import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.main2.MainScreenState
import app.mainscreen2.ApplyButtonGrayReason
import app.theme.ThemeMode
import display.ScreenParameters
import tgf.core.addresses.entity.AddressEntity

interface AnalyticsEvents {

    fun trackRateAppShown()

    fun trackMainScreenOpened()

    fun trackPickupNext(
        pickUpAddress: AddressEntity?,
        dropOffAddresses: List<AddressEntity>?
    )

    /**
     * address defaults to null, so call sites may pass only the search arguments.
     */
    fun trackAddressSearch(
        args: SearchAddressArgs,
        address: AddressEntity? = null
    )

    /**
     * AnalyticsEventsLogger passes both minute values through unchanged as the min_to_order and
     * on_min parameters.
     */
    fun trackOrderCanceled(
        minutesToOrder: Int,
        leftMinutesAfterCreateOrder: Int,
        driverAssigned: Boolean,
        driverArrived: Boolean
    )

    fun trackBankCardsCount(count: Int)

    fun trackAddressChangeReason(
        reason: ApplyButtonGrayReason,
        currentPickUpAddress: AddressEntity?,
        mainScreenState: MainScreenState
    )

    fun trackRateAppRate()

    fun trackOrderTaxi(
        orderId: Long,
        cityId: Int,
        totalPrice: Int,
        tariffId: Int
    )

    fun trackPermissionSelected(
        source: EventSource,
        type: PermissionType,
        isEnabled: Boolean
    )

    fun trackEmailFilled(flag: Boolean)

    fun trackAuthCleared()

    fun trackPermissionShown(source: EventSource, type: PermissionType)

    fun trackSplashScreenOpened()

    fun trackOrderCreated()

    fun trackPhoneNumberEntered(
        success: Boolean,
        fromPhoneHint: Boolean?
    )

    fun trackAppLaunched(
        source: String,
        loggerThemeColor: ThemeMode?,
        screenParameters: ScreenParameters,
        deeplink: String?
    )

    fun trackRequestMoreShown(activeOrdersCount: Int)

    fun trackRateAppSkipped()

    fun trackSplashCleared()

    fun trackPhoneConfirmed(confirmed: Boolean)

    fun trackAuthCurtainShown(curtainType: String)

    fun trackTariffScreenOpened()

    fun trackNotAuthLaunch()

    fun trackAuthCurtainAction(curtainType: String, curtainAction: String)

    fun trackRideCleared()

}
