/*
 * Declares the display contract for a ride order screen as an MvpView. A caller toggles each
 * section through a Boolean visibility setter, fills text fields with ready-made strings, and
 * raises one-off prompts through the show methods. The interface sets no call order, so how the
 * calls combine is left to implementations.
 */
package ride.view

import app.resids.MvpView
import tgf.core.addresses.entity.AddressEntity
import tgf.core.drivers.domain.entity.DriverEntity

interface RideOrderView : MvpView {

    /**
     * Takes a resource identifier as an Int rather than text, unlike the String setters below.
     */
    fun setTitleRes(nameTitleRes: Int)

    fun setHeaderVisibility(visible: Boolean)

    /**
     * The payment method arrives as a String, so any lookup or formatting happens before the call.
     */
    fun setPaymentMethod(method: String)

    fun setBannerVisibility(visible: Boolean)

    fun setCarouselVisibility(visible: Boolean)

    fun setPaymentVisibility(visible: Boolean)

    fun setTipVisibility(visible: Boolean)

    fun setAddressVisibility(visible: Boolean)

    fun setSummaryVisibility(visible: Boolean)

    fun setShareButtonVisibility(visible: Boolean)

    fun setOptionsVisibility(visible: Boolean)

    fun setVehicleVisibility(visible: Boolean)

    fun setVehicleName(name: String)

    fun setRideOptions(options: String)

    /**
     * Price setters take String values, so currency formatting and rounding are done by the
     * caller.
     */
    fun setMinPrice(price: String)

    fun setFinalPrice(price: String)

    fun setSurgePrice(price: String)

    fun setPickUpTime(time: String)

    fun setDropOffTime(time: String)

    fun setSearchVisibility(visible: Boolean)

    fun setNoteVisibility(visible: Boolean)

    fun setErrorVisibility(visible: Boolean)

    fun setProgressBarVisibility(visible: Boolean)

    fun setChatButtonVisibility(visible: Boolean)

    fun setCallButtonVisibility(visible: Boolean)

    fun setCancelButtonVisibility(visible: Boolean)

    fun setRetryVisibility(visible: Boolean)

    fun setCancelRideVisibility(visible: Boolean)

    fun setDiscountPrice(price: String)

    fun setCouponVisibility(visible: Boolean)

    fun setTariff(tariff: String)

    fun setConfirmButtonVisibility(visible: Boolean)

    fun setDriverCardVisibility(visible: Boolean)

    fun setFavoriteVisibility(visible: Boolean)

    fun setMapVisibility(visible: Boolean)

    fun setPickUpVisibility(visible: Boolean)

    fun setRouteVisibility(visible: Boolean)

    fun setSpinnerVisibility(visible: Boolean)

    fun setRatingVisibility(visible: Boolean)

    fun setRebookVisibility(visible: Boolean)

    fun setDriverName(name: String)

    fun setEstimatedPrice(price: String)

    fun setEstimatedTime(time: String)

    fun setDriverPhone(phone: String)

    fun setNoteText(text: String)

    /**
     * Title and description come as plain Strings, unlike showStatusMessage, which takes a
     * resource id.
     */
    fun showDialog(title: String, description: String)

    fun showNoDriversFound()

    fun showStatusMessage(resId: Int)

    fun setEtaVisibility(visible: Boolean)

    fun setArrivalTime(time: String)

    fun setDriverMarkerVisibility(visible: Boolean)

    /**
     * The driver parameter is nullable, so implementations must accept a call with no driver.
     */
    fun showDriver(driver: DriverEntity?)

    /**
     * Takes one pick-up address and a list of drop-off addresses, so the list type allows any
     * number of stops, including none.
     */
    fun showRoute(pickUpAddress: AddressEntity, dropOffAddresses: List<AddressEntity>)

    fun resetRideView()

    fun showCancelConfirmation()

}
