/*
 * Lists what a presenter can set on the order details screen. Most rows come as a pair of a text
 * setter and a visibility setter, so filling a row and showing it are two separate calls. Texts
 * arrive as ready strings, not as numbers or dates. The trailing group has empty default bodies,
 * so an implementing screen needs to provide only the members above it.
 */
package tracking.order.details

import androidx.annotation.StringRes
import app.core.mvp.MessageDisplay
import tgf.core.addresses.entity.AddressEntity
import tgf.core.drivers.domain.entity.DriverEntity

/**
 * The tracking order details screen (OrderDetailsFragment) as its presenter (app.orders3.OrderView)
 * drives it: section visibility, texts of the order, route, driver and error states.
 */
interface OrderDetailsView : MessageDisplay {
    /**
     * Progress and content visibility are separate calls, so a caller switches both when loading
     * ends.
     */
    fun setProgressBarVisibility(visible: Boolean)
    /**
     * Takes a string resource id, unlike setArrivalTimeTitle, which takes text.
     */
    fun setTitle(@StringRes resId: Int)
    fun setContentVisible(visible: Boolean)
    fun setOrderInfoLabelVisible(visible: Boolean)
    fun setDriverAndCarVisible(visible: Boolean)
    fun setPassengerInfoVisible(visible: Boolean)
    fun setCarrierInfoVisible(visible: Boolean)
    fun setInsuranceInfoVisible(visible: Boolean)
    /**
     * The tariff text has no visibility pair, unlike most rows.
     */
    fun setTariffInfo(tariff: String)
    fun setOrderTotalPriceVisible(visible: Boolean)
    fun setOrderTotalPrice(price: String)
    fun setOrderedTime(time: String)
    fun setOrderedTimeVisible(visible: Boolean)
    fun setPaymentMethod(method: String)
    fun setPaymentVisible(visible: Boolean)
    /**
     * The order, waiting and two acceleration prices each get a text setter and a visibility
     * setter.
     */
    fun setOrderPrice(price: String)
    fun setOrderPriceVisible(visible: Boolean)
    fun setWaitPrice(price: String)
    fun setWaitPriceVisible(visible: Boolean)
    fun setAccelerationPrice(price: String)
    fun setAccelerationPriceVisible(visible: Boolean)
    fun setAccelerationV2Price(price: String)
    fun setAccelerationV2PriceVisible(visible: Boolean)
    fun setTariffOptions(options: String)
    fun setTariffOptionsVisible(visible: Boolean)
    fun setTariffComments(comment: String)
    fun setTariffCommentsVisible(visible: Boolean)
    fun setPassengerName(name: String)
    /**
     * Takes the title as a resource id, separately from the name text.
     */
    fun setPassengerNameTitle(@StringRes nameTitleRes: Int)
    fun setPassengerNameVisible(visible: Boolean)
    fun setPassengerPhone(phone: String)
    fun setPassengerPhoneVisible(visible: Boolean)
    /**
     * Toggles the driver and car details apart from the whole section set by
     * setDriverAndCarVisible.
     */
    fun setDriverAndCarDetailsVisible(visible: Boolean)
    fun setAssignedTimeVisible(visible: Boolean)
    fun setCollectAddressTimeSubtitle(time: String)
    fun setCollectAddressTimeVisible(visible: Boolean)
    fun setOnWayTimeVisible(visible: Boolean)
    fun setArrivalTimeTitle(text: String)
    fun setArrivalTimeSubtitle(time: String)
    fun setArrivalTimeVisible(visible: Boolean)
    fun setCollectAddressVisible(visible: Boolean)
    fun setCollectAddressSubtitle(time: String)
    fun setCarrierNameVisible(visible: Boolean)
    fun setCarrierInnVisible(visible: Boolean)
    fun setFreightOfferVisible(visible: Boolean)
    fun setFreightVisible(visible: Boolean)
    fun setInsuranceVisible(visible: Boolean)
    fun setInsuranceSubtitle(name: String)
    /**
     * The route gets one pick-up address and a list of drop-offs, which may hold several stops.
     */
    fun showRoute(pickUpAddress: AddressEntity, dropOffAddresses: List<AddressEntity>)
    fun setUnusedFirstVisible(visible: Boolean)
    fun setUnusedSecondVisible(visible: Boolean)
    fun hideSnackbar()
    fun showDriverInfoError()
    fun hideRequestError()
    /**
     * The title and description come as ready text, not as resource ids.
     */
    fun showRequestError(title: String, description: String)
    /**
     * The driver may be null; what the screen shows then is up to the implementation.
     */
    fun showDriverInfo(driver: DriverEntity?)

    // Rows of TrackingOrderDetailsPresenterImpl that this screen's layout does not have: the
    // driver's photo, rating, phone, branding and chat, the car's plate and text (its car is in
    // the driver and car list), the tracking panel, the arrival and waiting costs, promo code,
    // bonuses and tips.
    fun hideTrackingPanel() = Unit
    /**
     * Every default here returns Unit, so a call does nothing unless an implementation overrides
     * it.
     */
    fun setDriverPhotoVisibility(visible: Boolean) = Unit
    fun setDriverRatingVisibility(visible: Boolean) = Unit
    fun setDriverPhoneVisibility(visible: Boolean) = Unit
    fun setDriverBrandingVisibility(visible: Boolean) = Unit
    fun setDriverChatVisibility(visible: Boolean) = Unit
    fun setDriverLoadingVisibility(visible: Boolean) = Unit
    fun setCarPlateVisibility(visible: Boolean) = Unit
    fun setCarInfo(carInfo: String) = Unit
    fun setCarInfoVisibility(visible: Boolean) = Unit
    fun setArrivalCost(cost: String) = Unit
    fun setArrivalCostVisibility(visible: Boolean) = Unit
    fun setWaitingCost(cost: String) = Unit
    fun setWaitingCostVisibility(visible: Boolean) = Unit
    fun setPromoCodeVisibility(visible: Boolean) = Unit
    fun setBonusesVisibility(visible: Boolean) = Unit
    fun setTipsVisibility(visible: Boolean) = Unit
}
