/*
 * Shows the details of a single order and exposes them to a presenter through RideOrderView
 * callbacks. Each callback either fills in or shows or hides a fixed title and subtitle pair in
 * the inflated layout. onCreate injects dependencies and starts the presenter from either a
 * parcelled TGFOrder or an order id read from the arguments. onCreateView binds every view,
 * onStart attaches the fragment to the presenter and onStop detaches it, so the presenter can
 * touch views only between those calls. Carrier rows come in a normal and a "Big" variant, and the
 * choice between them depends on the measured width of the carrier texts.
 */
package ride.view

import app.address2.AddressFormatter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import app.resids.BaseFragment
import car.formatNumber
import com.zennomex.R
import com.zennomex.ui.view.HistoryOrderAddressesListView
import com.zennomex.ui.view.InfoListView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import app.di.AppComponentHolder
import app.ui.util.requireThemeContext
import extensions.setTitleTypeface
import app.ui.util.setVisible
import extensions.setupToolbar
import extensions.tintToolbarIcons
import info.InfoItem
import javax.inject.Inject
import tgf.core.addresses.entity.AddressEntity
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder
import app.theme2.ThemeAttributes
import tracking.TrackingOrderDetailsPresenter
import app.core3.ResourceProvider
import utils.setThemeContext

/**
 * The RideOrderView callbacks map onto this layout's rows one fixed way, as the bodies show, so a
 * callback's name does not always tell which row it affects. Check the body before reusing a
 * callback.
 */
class TrackingOrderDetailsFragment : BaseFragment(), RideOrderView {
    /**
     * Injected in onCreate before any init call. Receives the order or id, the state restore, the
     * click events and the attach and detach calls.
     */
    @Inject
    lateinit var presenter: TrackingOrderDetailsPresenter
    /**
     * Source of the strings, colours, the toolbar typeface and the display width used by
     * isWiderThanHalfScreen.
     */
    @Inject
    lateinit var resourceUtils: ResourceProvider
    /**
     * Passed into AddressEntity.getFullText in showRoute to turn each address into a line of text.
     */
    @Inject
    lateinit var addressFormatter: AddressFormatter
    /**
     * All lateinit views are bound only in onCreateView. A callback that arrives before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var contentView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var layoutScreenRequestFailed: View
    private lateinit var errorTitle: TextView
    private lateinit var errorDescription: TextView
    private lateinit var toolbarSubtitle: TextView
    private lateinit var routeAddressesList: HistoryOrderAddressesListView
    private lateinit var orderInfoLabel: TextView
    private lateinit var passengerInfoLabel: TextView
    private lateinit var carrierInfoLabel: TextView
    private lateinit var driverAndCarText: TextView
    private lateinit var insuranceInfoLabel: TextView
    private lateinit var tariffInfoTitle: TextView
    private lateinit var tariffInfoSubtitle: TextView
    private lateinit var tariffInfoIcon: ImageView
    private lateinit var tariffInfo: View
    private lateinit var orderedTimeTitle: TextView
    private lateinit var orderedTimeSubtitle: TextView
    private lateinit var paymentTitle: TextView
    private lateinit var paymentSubtitle: TextView
    private lateinit var orderPriceTitle: TextView
    private lateinit var orderPriceSubtitle: TextView
    private lateinit var orderTotalPriceTitle: TextView
    private lateinit var orderTotalPriceSubtitle: TextView
    private lateinit var waitPriceTitle: TextView
    private lateinit var waitPriceSubtitle: TextView
    private lateinit var accelerationPriceTitle: TextView
    private lateinit var accelerationPriceSubtitle: TextView
    private lateinit var accelerationV2PriceTitle: TextView
    private lateinit var accelerationV2PriceSubtitle: TextView
    private lateinit var tariffOptionsTitle: TextView
    private lateinit var tariffOptionsSubtitle: TextView
    private lateinit var tariffCommentsTitle: TextView
    private lateinit var tariffCommentsSubtitle: TextView
    private lateinit var passengerNameTitle: TextView
    private lateinit var passengerNameSubtitle: TextView
    private lateinit var passengerUserIdTitle: TextView
    private lateinit var passengerUserIdSubtitle: TextView
    private lateinit var vehicleTypeTitle: TextView
    private lateinit var vehicleTypeSubtitle: TextView
    private lateinit var passengerPhoneTitle: TextView
    private lateinit var passengerPhoneSubtitle: TextView
    private lateinit var driverAndCarDetails: InfoListView
    private lateinit var assignedTimeTitle: TextView
    private lateinit var assignedTimeSubtitle: TextView
    private lateinit var collectAddressTimeTitle: TextView
    private lateinit var collectAddressTimeSubtitle: TextView
    private lateinit var onWayTimeTitle: TextView
    private lateinit var onWayTimeSubtitle: TextView
    private lateinit var arrivalTimeTitle: TextView
    private lateinit var arrivalTimeSubtitle: TextView
    private lateinit var collectAddressTitle: TextView
    private lateinit var collectAddressSubtitle: TextView
    private lateinit var carrierNameTitle: TextView
    private lateinit var carrierNameSubtitle: TextView
    private lateinit var carrierInnTitle: TextView
    private lateinit var carrierInnSubtitle: TextView
    /**
     * The "Big" carrier views replace the regular carrier rows when either carrier subtitle is too
     * wide. Only one variant is shown at a time.
     */
    private lateinit var carrierNameTitleBig: TextView
    private lateinit var carrierNameSubtitleBig: TextView
    private lateinit var carrierInnTitleBig: TextView
    private lateinit var carrierInnSubtitleBig: TextView
    private lateinit var freightOfferTitle: TextView
    private lateinit var freightOffer: TextView
    private lateinit var freightTitle: TextView
    private lateinit var freightDetails: InfoListView
    private lateinit var freightContractTitle: TextView
    private lateinit var freightContract: TextView
    private lateinit var insuranceTitle: TextView
    private lateinit var insuranceSubtitle: TextView
    /**
     * Kept so that resetRideView can dismiss the indefinite snackbar. It is null whenever no
     * snackbar has been created since the last reset.
     */
    private var errorSnackbar: Snackbar? = null
    /**
     * measure(0, 0) passes an UNSPECIFIED spec in both dimensions, so measuredWidth is the text's
     * natural, unconstrained width. Example: on a 1080 px wide screen the threshold is 540. A
     * subtitle measuring 600 counts as wider, and one measuring exactly 540 does not, because the
     * comparison is strict.
     */
    private fun isWiderThanHalfScreen(titleText: TextView): Boolean {
        titleText.measure(0, 0)
        return titleText.measuredWidth > (resourceUtils.displayMetrics.widthPixels / 2)
    }

    override fun setPickUpVisibility(isVisible: Boolean) {
        collectAddressTitle.setVisible(isVisible)
        collectAddressSubtitle.setVisible(isVisible)
    }

    /**
     * Toggles only the section label. The rows under that label keep their own visibility.
     */
    override fun setDriverCardVisibility(isVisible: Boolean) {
        orderInfoLabel.setVisible(isVisible)
    }

    /**
     * Changes the same label that showDriver sets, so whichever of the two calls runs last decides
     * whether the label is visible.
     */
    override fun setCancelButtonVisibility(isVisible: Boolean) {
        driverAndCarText.setVisible(isVisible)
    }

    override fun setEstimatedPrice(price: String) {
        orderPriceSubtitle.text = price
    }

    override fun setRouteVisibility(isVisible: Boolean) {
        onWayTimeTitle.setVisible(isVisible)
        onWayTimeSubtitle.setVisible(isVisible)
    }

    /**
     * Resolves the string resource and puts it in the collapsing toolbar's title, not in
     * toolbarSubtitle.
     */
    override fun showStatusMessage(@StringRes titleRes: Int) {
        collapsingToolbar.title = resourceUtils.getString(titleRes)
    }

    override fun setCallButtonVisibility(isVisible: Boolean) {
        passengerPhoneTitle.setVisible(isVisible)
        passengerPhoneSubtitle.setVisible(isVisible)
    }

    /**
     * Hides the inline request-failed layout, undoing what showDialog shows.
     */
    override fun showNoDriversFound() {
        layoutScreenRequestFailed.setVisible(false)
    }

    override fun setRatingVisibility(isVisible: Boolean) {
        assignedTimeTitle.setVisible(isVisible)
        assignedTimeSubtitle.setVisible(isVisible)
    }

    override fun setFinalPrice(price: String) {
        accelerationV2PriceSubtitle.text = price
    }

    override fun setPickUpTime(time: String) {
        arrivalTimeSubtitle.text = time
    }

    /**
     * Has an empty body, so calling it leaves the layout unchanged.
     */
    override fun setChatButtonVisibility(isVisible: Boolean) {
    }

    override fun setCancelRideVisibility(isVisible: Boolean) {
        carrierInfoLabel.setVisible(isVisible)
    }

    override fun setDriverPhone(phone: String) {
        passengerPhoneSubtitle.text = phone
    }

    /**
     * Shows the error as the inline layout, not as a window. The update button inside that layout
     * sends its clicks to presenter.onUpdateClick.
     */
    override fun showDialog(title: String, description: String) {
        layoutScreenRequestFailed.setVisible(true)
        errorTitle.text = title
        errorDescription.text = description
    }

    /**
     * setText(Int) resolves the string resource id itself, so a raw text value must not be passed
     * here.
     */
    override fun setTitleRes(stringRes: Int) {
        passengerNameTitle.setText(stringRes)
    }

    override fun setDropOffTime(time: String) {
        collectAddressTimeSubtitle.text = time
    }

    /**
     * Has an empty body, so calling it leaves the layout unchanged.
     */
    override fun setPaymentVisibility(isVisible: Boolean) {
    }

    /**
     * Shows or hides the whole content container in one step, including every row inside it.
     */
    override fun setTipVisibility(isVisible: Boolean) {
        contentView.setVisible(isVisible)
    }

    override fun setAddressVisibility(isVisible: Boolean) {
        orderedTimeTitle.setVisible(isVisible)
        orderedTimeSubtitle.setVisible(isVisible)
    }

    override fun setPaymentMethod(method: String) {
        paymentSubtitle.text = method
    }

    /**
     * Delegates directly to the presenter, so the presenter owns any saved state.
     */
    override fun restoreSavedState(savedState: Bundle) {
        presenter.restoreState(savedState)
    }

    override fun setOptionsVisibility(isVisible: Boolean) {
        arrivalTimeTitle.setVisible(isVisible)
        arrivalTimeSubtitle.setVisible(isVisible)
    }

    override fun setSummaryVisibility(isVisible: Boolean) {
        accelerationV2PriceTitle.setVisible(isVisible)
        accelerationV2PriceSubtitle.setVisible(isVisible)
    }

    override fun setSearchVisibility(isVisible: Boolean) {
        collectAddressTimeTitle.setVisible(isVisible)
        collectAddressTimeSubtitle.setVisible(isVisible)
    }

    override fun setDriverMarkerVisibility(isVisible: Boolean) {
        orderTotalPriceTitle.setVisible(isVisible)
        orderTotalPriceSubtitle.setVisible(isVisible)
    }

    override fun setMinPrice(price: String) {
        orderTotalPriceSubtitle.text = price
    }

    override fun setSurgePrice(price: String) {
        waitPriceSubtitle.text = price
    }

    override fun setDriverName(name: String) {
        insuranceSubtitle.text = name
    }

    /**
     * The measurement uses the subtitles' current text. Set the carrier texts before calling this,
     * or the choice of variant reflects the old text. The variant that is not chosen is always
     * hidden, whatever isVisible is.
     */
    override fun setSpinnerVisibility(isVisible: Boolean) {
        // Long carrier texts switch to the wide layout
        if (isWiderThanHalfScreen(carrierNameSubtitle) || isWiderThanHalfScreen(carrierInnSubtitle)) {
            carrierNameTitle.setVisible(false)
            carrierNameSubtitle.setVisible(false)
            carrierNameTitleBig.setVisible(isVisible)
            carrierNameSubtitleBig.setVisible(isVisible)
        } else {
            carrierNameTitle.setVisible(isVisible)
            carrierNameSubtitle.setVisible(isVisible)
            carrierNameTitleBig.setVisible(false)
            carrierNameSubtitleBig.setVisible(false)
        }
    }

    override fun setMapVisibility(isVisible: Boolean) {
        orderPriceTitle.setVisible(isVisible)
        orderPriceSubtitle.setVisible(isVisible)
    }

    override fun setEtaVisibility(isVisible: Boolean) {
        accelerationPriceTitle.setVisible(isVisible)
        accelerationPriceSubtitle.setVisible(isVisible)
    }

    override fun setShareButtonVisibility(isVisible: Boolean) {
        tariffCommentsTitle.setVisible(isVisible)
        tariffCommentsSubtitle.setVisible(isVisible)
    }

    override fun setRideOptions(options: String) {
        tariffOptionsSubtitle.text = options
    }

    override fun setErrorVisibility(isVisible: Boolean) {
        waitPriceTitle.setVisible(isVisible)
        waitPriceSubtitle.setVisible(isVisible)
    }

    override fun setVehicleVisibility(isVisible: Boolean) {
        tariffOptionsTitle.setVisible(isVisible)
        tariffOptionsSubtitle.setVisible(isVisible)
    }

    override fun setVehicleName(name: String) {
        passengerNameSubtitle.text = name
    }

    override fun setNoteVisibility(isVisible: Boolean) {
        passengerNameTitle.setVisible(isVisible)
        passengerNameSubtitle.setVisible(isVisible)
    }

    /**
     * Writes into the arrival-time title label rather than its subtitle, replacing the label text
     * that comes from the layout.
     */
    override fun setNoteText(text: String) {
        arrivalTimeTitle.text = text
    }

    /**
     * Does nothing when the view is already gone. Clearing the reference after dismissing ensures
     * that a later reset does not dismiss the same snackbar again.
     */
    override fun resetRideView() {
        view?.run {
            errorSnackbar?.dismiss()
            errorSnackbar = null
        }
    }

    override fun setCarouselVisibility(isVisible: Boolean) {
        passengerInfoLabel.setVisible(isVisible)
    }

    /**
     * Controls the driver details list independently of showDriver, which only fills the list and
     * toggles its label.
     */
    override fun setFavoriteVisibility(isVisible: Boolean) {
        driverAndCarDetails.setVisible(isVisible)
    }

    /**
     * A null driver hides only the label. The details list keeps whatever items it held before. A
     * non-null driver fills three rows in a fixed order: name, car name and car number, with the
     * number passed through formatNumber.
     */
    override fun showDriver(driver: DriverEntity?) {
        if (driver != null) {
            driverAndCarText.setVisible(true)
            driverAndCarDetails.setTitlesWithValues(
                listOf(
                    InfoItem(
                        resourceUtils.getString(R.string.common_driver),
                        driver.name
                    ),
                    InfoItem(
                        resourceUtils.getString(R.string.order_info_parameters_car_name),
                        driver.carName
                    ),
                    InfoItem(
                        resourceUtils.getString(R.string.order_info_parameters_car_number),
                        driver.carNumber.formatNumber()
                    )
                )
            )
        } else {
            driverAndCarText.setVisible(false)
        }
    }

    /**
     * The insurance row pair. Its subtitle is filled by setDriverName.
     */
    override fun setConfirmButtonVisibility(isVisible: Boolean) {
        insuranceTitle.setVisible(isVisible)
        insuranceSubtitle.setVisible(isVisible)
    }

    /**
     * Injection must run before the presenter is used on the next lines. setHasOptionsMenu(true)
     * is what makes onOptionsItemSelected receive the toolbar's home item.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        AppComponentHolder.get().inject(this)
        // API 33 and above use the typed getParcelable overload, and older versions use the
        // untyped one. Either way the result is null when the key is absent.
        val order = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(ARG_ORDER, TGFOrder::class.java)
        }  else {
            arguments?.getParcelable<TGFOrder>(ARG_ORDER)
        }
        // A parcelled order takes priority over an id. Bundle.getLong returns 0 for a missing key,
        // so error() is reached only when the arguments bundle itself is null. A bundle with
        // neither key passes 0 to initWithOrderId.
        if (order != null) {
            presenter.initWithOrder(order)
        } else {
            arguments?.getLong(ARG_ORDER_ID)?.let(presenter::initWithOrderId)
                ?: error("${TrackingOrderDetailsFragment::class.java.simpleName} has null arguments")
        }
    }

    /**
     * The layout is inflated with attachToRoot false, as the fragment manager attaches the view
     * itself. Every lateinit view is bound inside this apply block.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_tracking_order_details, container, false)?.apply {
            // Applies the themed context to the inflated root before the toolbar colours below are
            // read.
            setThemeContext(ThemeAttributes.themedContext(requireThemeContext()))
            collapsingToolbar = findViewById(R.id.toolbar_layout)
            collapsingToolbar.setTitleTypeface(resourceUtils.loadTypeface("fonts/RobotoBold.ttf"))
            // The exit icon acts as the home item that onOptionsItemSelected handles. The icon
            // tint and title colour are applied only while an activity is attached.
            findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).apply {
                setupToolbar(toolbar = this)
                setNavigationIcon(R.drawable.ic_exit)
                activity?.also {
                    tintToolbarIcons(color = ThemeAttributes.navigationIconColor(it))
                    setTitleTextColor(ThemeAttributes.toolbarTitleColor(it))
                }
            }
            contentView = findViewById(R.id.content_view)
            progressBar = findViewById(R.id.progress_bar)
            layoutScreenRequestFailed = findViewById(R.id.request_error_layout)
            errorTitle = findViewById(R.id.error_title)
            errorDescription = findViewById(R.id.error_description)
            // Retry button of the request-failed layout that showDialog reveals.
            findViewById<View>(R.id.update_btn).setOnClickListener { presenter.onUpdateClick() }
            toolbarSubtitle = findViewById(R.id.toolbar_subtitle)
            routeAddressesList = findViewById(R.id.route_addresses_list)
            orderInfoLabel = findViewById(R.id.order_info_label)
            passengerInfoLabel = findViewById(R.id.passenger_info_label)
            carrierInfoLabel = findViewById(R.id.carrier_info_label)
            insuranceInfoLabel = findViewById(R.id.insurance_info_label)
            tariffInfo = findViewById(R.id.tariff_info)
            // The tariff subviews are looked up inside the tariff_info container rather than in
            // the whole layout.
            tariffInfoTitle = tariffInfo.findViewById(R.id.tariff_info_title)
            tariffInfoSubtitle = tariffInfo.findViewById(R.id.tariff_info_subtitle)
            tariffInfoIcon = tariffInfo.findViewById(R.id.tariff_info_ic)
            // The whole tariff block is clickable. This lookup returns the same view already held
            // in tariffInfo.
            findViewById<View>(R.id.tariff_info).setOnClickListener { presenter.onTariffInfoClick() }
            orderedTimeTitle = findViewById(R.id.ordered_time_title)
            orderedTimeSubtitle = findViewById(R.id.ordered_time_subtitle)
            paymentTitle = findViewById(R.id.payment_title)
            paymentSubtitle = findViewById(R.id.payment_subtitle)
            orderPriceTitle = findViewById(R.id.order_price_title)
            orderPriceSubtitle = findViewById(R.id.order_price_subtitle)
            orderTotalPriceTitle = findViewById(R.id.total_price_title)
            orderTotalPriceSubtitle = findViewById(R.id.total_price_subtitle)
            waitPriceTitle = findViewById(R.id.wait_price_title)
            waitPriceSubtitle = findViewById(R.id.wait_price_subtitle)
            accelerationPriceTitle = findViewById(R.id.acceleration_price_title)
            accelerationPriceSubtitle = findViewById(R.id.acceleration_price_subtitle)
            accelerationV2PriceTitle = findViewById(R.id.acceleration_v2_price_title)
            accelerationV2PriceSubtitle = findViewById(R.id.acceleration_v2_price_subtitle)
            tariffOptionsTitle = findViewById(R.id.tariff_options_title)
            tariffOptionsSubtitle = findViewById(R.id.tariff_options_subtitle)
            tariffCommentsTitle = findViewById(R.id.tariff_comments_title)
            tariffCommentsSubtitle = findViewById(R.id.tariff_comments_subtitle)
            passengerNameTitle = findViewById(R.id.passenger_name_title)
            passengerNameSubtitle = findViewById(R.id.passenger_name_subtitle)
            passengerUserIdTitle = findViewById(R.id.passenger_user_id_title)
            passengerUserIdSubtitle = findViewById(R.id.passenger_user_id_subtitle)
            vehicleTypeTitle = findViewById(R.id.vehicle_type_title)
            vehicleTypeSubtitle = findViewById(R.id.vehicle_type_subtitle)
            passengerPhoneTitle = findViewById(R.id.passenger_phone_title)
            passengerPhoneSubtitle = findViewById(R.id.passenger_phone_subtitle)
            driverAndCarText = findViewById(R.id.driver_info_label)
            driverAndCarDetails = findViewById(R.id.driver_and_car_details)
            assignedTimeTitle = findViewById(R.id.assigned_time_title)
            assignedTimeSubtitle = findViewById(R.id.assigned_time_subtitle)
            collectAddressTimeTitle = findViewById(R.id.collect_address_time_title)
            collectAddressTimeSubtitle = findViewById(R.id.collect_address_time_subtitle)
            onWayTimeTitle = findViewById(R.id.on_way_title)
            onWayTimeSubtitle = findViewById(R.id.on_way_subtitle)
            arrivalTimeTitle = findViewById(R.id.arrival_time_title)
            arrivalTimeSubtitle = findViewById(R.id.arrival_time_subtitle)
            collectAddressTitle = findViewById(R.id.collect_address_title)
            collectAddressSubtitle = findViewById(R.id.collect_address_subtitle)
            carrierNameTitle = findViewById(R.id.carrier_name_title)
            carrierNameSubtitle = findViewById(R.id.carrier_name_subtitle)
            carrierInnTitle = findViewById(R.id.carrier_inn_title)
            carrierInnSubtitle = findViewById(R.id.carrier_inn_subtitle)
            carrierNameTitleBig = findViewById(R.id.carrier_name_title_big)
            carrierNameSubtitleBig = findViewById(R.id.carrier_name_subtitle_big)
            carrierInnTitleBig = findViewById(R.id.carrier_inn_title_big)
            carrierInnSubtitleBig = findViewById(R.id.carrier_inn_subtitle_big)
            freightOfferTitle = findViewById(R.id.freight_offer_title_text)
            freightOffer = findViewById(R.id.freight_offer_text)
            freightTitle = findViewById(R.id.freight_title_text)
            freightDetails = findViewById(R.id.freight_details)
            freightContractTitle = findViewById(R.id.freight_contract_title_text)
            freightContract = findViewById(R.id.freight_contract_text)
            insuranceTitle = findViewById(R.id.insurance_title)
            insuranceSubtitle = findViewById(R.id.insurance_subtitle)
        }

    /**
     * Clears the shared component after the fragment is destroyed. Another injection through
     * AppComponentHolder.get() follows the next onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppComponentHolder.clearComponent()
    }

    /**
     * The home item triggers the activity's back press. Any other item falls through to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The view is attached before start(), so any callbacks that start() triggers find the
     * fragment attached. onStop reverses the attach.
     */
    override fun onStart() {
        super.onStart()
        presenter.attachView(this, savedState)
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView(this)
    }

    /**
     * Runs only when the view exists. The snackbar is indefinite, so it stays until its retry
     * action or resetRideView dismisses it. Calling this again overwrites the stored reference
     * with the new snackbar.
     */
    override fun showCancelConfirmation() {
        view?.run {
            errorSnackbar = Snackbar
                .make(this,
                    resourceUtils.getString(R.string.error_load_driver_info_fail),
                    Snackbar.LENGTH_INDEFINITE)
                .setAction(resourceUtils.getString(R.string.common_try_again)) { presenter.onRetryClick() }
                .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
            errorSnackbar?.show()
        }
    }

    /**
     * The four freight views always change visibility together.
     */
    override fun setRetryVisibility(isVisible: Boolean) {
        freightTitle.setVisible(isVisible)
        freightDetails.setVisible(isVisible)
        freightContractTitle.setVisible(isVisible)
        freightContract.setVisible(isVisible)
    }

    /**
     * The pickup address comes first, then the drop-offs in their given order. Addresses whose
     * full text is null are skipped. Example: a pickup with text plus two drop-offs, one of them
     * returning null, gives two lines. The list is hidden when no line remains.
     */
    override fun showRoute(pickUpAddress: AddressEntity, dropOffAddresses: List<AddressEntity>) {
        val addressesList = mutableListOf<String>()
        pickUpAddress.getFullText(addressFormatter)?.let { addressesList.add(it) }
        dropOffAddresses.forEach { address -> address.getFullText(addressFormatter)?.let { addressesList.add(it) } }
        routeAddressesList.setAddresses(addressesList)
        routeAddressesList.setVisible(addressesList.isNotEmpty())
    }

    override fun setBannerVisibility(isVisible: Boolean) {
        freightOfferTitle.setVisible(isVisible)
        freightOffer.setVisible(isVisible)
    }

    override fun setArrivalTime(time: String) {
        orderedTimeSubtitle.text = time
    }

    /**
     * Tests the same two subtitles as setSpinnerVisibility, so the name rows and the INN rows
     * always switch to the same variant when their texts are unchanged between the calls.
     */
    override fun setCouponVisibility(isCarrierInnVisible: Boolean) {
        if (isWiderThanHalfScreen(carrierNameSubtitle) || isWiderThanHalfScreen(carrierInnSubtitle)) {
            carrierInnTitle.setVisible(false)
            carrierInnSubtitle.setVisible(false)
            carrierInnTitleBig.setVisible(isCarrierInnVisible)
            carrierInnSubtitleBig.setVisible(isCarrierInnVisible)
        } else {
            carrierInnTitle.setVisible(isCarrierInnVisible)
            carrierInnSubtitle.setVisible(isCarrierInnVisible)
            carrierInnTitleBig.setVisible(false)
            carrierInnSubtitleBig.setVisible(false)
        }
    }

    override fun setHeaderVisibility(isVisible: Boolean) {
        paymentTitle.setVisible(isVisible)
        paymentSubtitle.setVisible(isVisible)
    }

    override fun setProgressBarVisibility(isVisible: Boolean) {
        progressBar.setVisible(isVisible)
    }

    override fun setTariff(tariff: String) {
        tariffInfoSubtitle.text = tariff
    }

    override fun setEstimatedTime(time: String) {
        collectAddressSubtitle.text = time
    }

    /**
     * Toggles only the insurance section label. The insurance rows follow
     * setConfirmButtonVisibility.
     */
    override fun setRebookVisibility(isVisible: Boolean) {
        insuranceInfoLabel.setVisible(isVisible)
    }

    override fun setDiscountPrice(price: String) {
        accelerationPriceSubtitle.text = price
    }

    /**
     * Each factory stores exactly one argument key. onCreate reads the order key first and falls
     * back to the id key.
     */
    companion object Factory {
        private const val ARG_ORDER_ID = "arg_order_id"
        private const val ARG_ORDER = "arg_order"
        /**
         * Creates the fragment for an order that is known only by its id, which the presenter then
         * resolves through initWithOrderId.
         */
        fun newInstanceForOrderId(orderId: Long) = TrackingOrderDetailsFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_ORDER_ID, orderId)
            }
        }

        /**
         * Creates the fragment for an order that is already loaded and is passed as a Parcelable
         * to initWithOrder.
         */
        fun newInstanceForOrder(order: TGFOrder) = TrackingOrderDetailsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_ORDER, order)
            }
        }
    }
}
