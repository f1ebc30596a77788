/*
 * Shows the details of one tracking order in a collapsing-toolbar screen and acts as the passive
 * view for an injected presenter. Creating it goes through the companion factory, which stores
 * either a whole parcelable order or only an order id in the arguments; onCreate injects
 * dependencies and hands whichever one it finds to the presenter. onCreateView binds every field
 * once. The presenter then attaches in onStart, detaches in onStop and drives the screen through
 * the OrderDetailsView setters. Most setters either write a subtitle text or toggle a title and
 * subtitle pair together, and click handlers only forward to the presenter.
 */
package tracking.order.details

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
import androidx.appcompat.widget.Toolbar
import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider
import app.core.resources.setStatusBarColor
import app.address2.AddressFormatter
import app.core.view.requireThemeContext
import app.core.view.setTitleTypeface
import app.core.view.setVisibleState
import app.core.view.setupFragmentToolbar
import app.core.view.tintToolbarIcons
import app.di.AppComponentHolder
import info.InfoItem
import app.ui.theme.ThemeAttrs
import car.utils.CarNumberFormatter
import com.zennomex.R
import com.zennomex.ui.view.HistoryOrderAddressesListView
import com.zennomex.ui.view.InfoListView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import tgf.core.addresses.entity.AddressEntity
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder
import app.orders3.OrderView as OrderDetailsPresenter

class OrderDetailsFragment : BaseFragment(), OrderDetailsView {

    /**
     * Injected in onCreate, so none of these lateinit properties may be touched before that
     * injection call runs.
     */
    @Inject
    lateinit var presenter: OrderDetailsPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var addressFormatter: AddressFormatter

    /**
     * Error block shown by showRequestError and hidden by hideRequestError; its update button
     * triggers presenter.onRetryClicked.
     */
    private lateinit var layoutScreenRequestFailed: View
    private lateinit var errorTitle: TextView
    private lateinit var errorDescription: TextView
    /**
     * Root of the order content, toggled as a whole by setContentVisible separately from the
     * progress bar and the error block.
     */
    private lateinit var contentView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var toolbarSubtitle: TextView
    /**
     * Receives the pickup address followed by the drop-off addresses built in showRoute.
     */
    private lateinit var routeAddressesList: HistoryOrderAddressesListView
    private lateinit var orderInfoLabel: TextView
    private lateinit var passengerInfoLabel: TextView
    private lateinit var carrierInfoLabel: TextView
    private lateinit var insuranceInfoLabel: TextView
    /**
     * Clickable tariff container; its icon, title and subtitle are looked up inside this view
     * rather than the whole layout.
     */
    private lateinit var tariffInfo: View
    private lateinit var tariffInfoIcon: ImageView
    private lateinit var tariffInfoTitle: TextView
    private lateinit var tariffInfoSubtitle: TextView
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

    private lateinit var passengerPhoneTitle: TextView
    private lateinit var passengerPhoneSubtitle: TextView

    private lateinit var passengerUserIdTitle: TextView
    private lateinit var passengerUserIdSubtitle: TextView

    private lateinit var vehicleTypeTitle: TextView
    private lateinit var vehicleTypeSubtitle: TextView

    /**
     * Section label for the driver block; showDriverInfo and setDriverAndCarVisible both toggle
     * it.
     */
    private lateinit var driverAndCarText: TextView
    /**
     * List of driver name, car description and formatted plate rows filled by showDriverInfo; its
     * visibility is controlled separately by setDriverAndCarDetailsVisible.
     */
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
     * Wide-layout variants of the carrier name and INN rows; exactly one of the normal or big pair
     * is made visible, chosen by isTooWide.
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
     * Holds the driver-info error snackbar so hideSnackbar can dismiss it later; null when none is
     * showing.
     */
    private var snackbar: Snackbar? = null

    companion object Factory {

        /**
         * Bundle keys shared by the factory methods and onCreate; a fragment carries one of the
         * two.
         */
        private const val ARG_ORDER_ID = "arg_order_id"
        private const val ARG_ORDER = "arg_order"

        /**
         * The id is read back in onCreate and passed to presenter.start(orderId), because no
         * parcelable order is stored under ARG_ORDER.
         */
        fun createByOrderId(orderId: Long): OrderDetailsFragment {
            return OrderDetailsFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_ORDER_ID, orderId)
                }
            }
        }

        /**
         * When this order is present, onCreate passes it to presenter.showOrder and never reads an
         * id.
         */
        fun createByOrder(order: TGFOrder): OrderDetailsFragment {
            return OrderDetailsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_ORDER, order)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so the toolbar's home button reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
        // Must run before any presenter or resource use below; the matching clear happens in
        // onDestroy.
        AppComponentHolder.getTrackingOrderDetailsInjector().injectOrderDetailsFragment(this)

        // On API 33 and later the class-typed getParcelable overload is used; older versions fall
        // back to the generic overload.
        val order =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments?.getParcelable(ARG_ORDER, TGFOrder::class.java)
                } else {
                    arguments?.getParcelable<TGFOrder>(ARG_ORDER)
                }

        if (order != null) {
            presenter.showOrder(order)
        } else {
            // Without a parcelable order the arguments themselves must exist, otherwise this fails
            // fast with the class name in the message.
            val arguments = arguments
                    ?: throw IllegalStateException("${OrderDetailsFragment::class.java.simpleName} has null arguments")
            // getLong yields 0 when ARG_ORDER_ID is missing, so a bundle without either key starts
            // the presenter with id 0.
            val orderId = arguments.getLong(ARG_ORDER_ID)
            presenter.start(orderId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tracking_order_details, container, false)

        view?.let {
            // Status bar colour comes from a theme attribute resolved from the inflated view's
            // theme context.
            setStatusBarColor(ThemeAttrs.getRippleThemeAttr(it.requireThemeContext()))
        }

        collapsingToolbar = view.findViewById(R.id.toolbar_layout)
        // The bold typeface is loaded from assets through the resource provider and applied to the
        // collapsing title.
        collapsingToolbar.setTitleTypeface(resourceUtils.loadTypeface("fonts/RobotoBold.ttf"))
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setupFragmentToolbar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_exit)

        // Icon tint and title colour depend on theme attributes of the host activity, so they are
        // skipped when the fragment is detached.
        activity?.let {
            toolbar.tintToolbarIcons(ThemeAttrs.getBackgroundThemeResourceId(it))
            toolbar.setTitleTextColor(ThemeAttrs.getBackgroundThemeAttr(it))
        }

        contentView = view.findViewById(R.id.content_view)
        progressBar = view.findViewById(R.id.progress_bar)
        layoutScreenRequestFailed = view.findViewById(R.id.request_error_layout)
        errorTitle = view.findViewById(R.id.error_title)
        errorDescription = view.findViewById(R.id.error_description)
        // The update button in the error block is the retry entry point.
        view.findViewById<View>(R.id.update_btn).setOnClickListener(this::onUpdateClick)
        toolbarSubtitle = view.findViewById(R.id.toolbar_subtitle)
        routeAddressesList = view.findViewById(R.id.route_addresses_list)
        orderInfoLabel = view.findViewById(R.id.order_info_label)
        passengerInfoLabel = view.findViewById(R.id.passenger_info_label)
        carrierInfoLabel = view.findViewById(R.id.carrier_info_label)
        insuranceInfoLabel = view.findViewById(R.id.insurance_info_label)
        tariffInfo = view.findViewById(R.id.tariff_info)
        tariffInfoTitle = tariffInfo.findViewById(R.id.tariff_info_title)
        tariffInfoSubtitle = tariffInfo.findViewById(R.id.tariff_info_subtitle)
        tariffInfoIcon = tariffInfo.findViewById(R.id.tariff_info_ic)

        // Tapping anywhere on the tariff container is forwarded through onTariffInfoClick.
        view.findViewById<View>(R.id.tariff_info).setOnClickListener(this::onTariffInfoClick)

        orderedTimeTitle = view.findViewById(R.id.ordered_time_title)
        orderedTimeSubtitle = view.findViewById(R.id.ordered_time_subtitle)

        paymentTitle = view.findViewById(R.id.payment_title)
        paymentSubtitle = view.findViewById(R.id.payment_subtitle)

        orderPriceTitle = view.findViewById(R.id.order_price_title)
        orderPriceSubtitle = view.findViewById(R.id.order_price_subtitle)

        orderTotalPriceTitle = view.findViewById(R.id.total_price_title)
        orderTotalPriceSubtitle = view.findViewById(R.id.total_price_subtitle)

        waitPriceTitle = view.findViewById(R.id.wait_price_title)
        waitPriceSubtitle = view.findViewById(R.id.wait_price_subtitle)

        accelerationPriceTitle = view.findViewById(R.id.acceleration_price_title)
        accelerationPriceSubtitle = view.findViewById(R.id.acceleration_price_subtitle)

        accelerationV2PriceTitle = view.findViewById(R.id.acceleration_v2_price_title)
        accelerationV2PriceSubtitle = view.findViewById(R.id.acceleration_v2_price_subtitle)

        tariffOptionsTitle = view.findViewById(R.id.tariff_options_title)
        tariffOptionsSubtitle = view.findViewById(R.id.tariff_options_subtitle)

        tariffCommentsTitle = view.findViewById(R.id.tariff_comments_title)
        tariffCommentsSubtitle = view.findViewById(R.id.tariff_comments_subtitle)

        passengerNameTitle = view.findViewById(R.id.passenger_name_title)
        passengerNameSubtitle = view.findViewById(R.id.passenger_name_subtitle)

        passengerUserIdTitle = view.findViewById(R.id.passenger_user_id_title)
        passengerUserIdSubtitle = view.findViewById(R.id.passenger_user_id_subtitle)

        vehicleTypeTitle = view.findViewById(R.id.vehicle_type_title)
        vehicleTypeSubtitle = view.findViewById(R.id.vehicle_type_subtitle)

        passengerPhoneTitle = view.findViewById(R.id.passenger_phone_title)
        passengerPhoneSubtitle = view.findViewById(R.id.passenger_phone_subtitle)

        driverAndCarText = view.findViewById(R.id.driver_info_label)
        driverAndCarDetails = view.findViewById(R.id.driver_and_car_details)

        assignedTimeTitle = view.findViewById(R.id.assigned_time_title)
        assignedTimeSubtitle = view.findViewById(R.id.assigned_time_subtitle)

        collectAddressTimeTitle = view.findViewById(R.id.collect_address_time_title)
        collectAddressTimeSubtitle = view.findViewById(R.id.collect_address_time_subtitle)

        onWayTimeTitle = view.findViewById(R.id.on_way_title)
        onWayTimeSubtitle = view.findViewById(R.id.on_way_subtitle)

        arrivalTimeTitle = view.findViewById(R.id.arrival_time_title)
        arrivalTimeSubtitle = view.findViewById(R.id.arrival_time_subtitle)

        collectAddressTitle = view.findViewById(R.id.collect_address_title)
        collectAddressSubtitle = view.findViewById(R.id.collect_address_subtitle)

        carrierNameTitle = view.findViewById(R.id.carrier_name_title)
        carrierNameSubtitle = view.findViewById(R.id.carrier_name_subtitle)

        carrierInnTitle = view.findViewById(R.id.carrier_inn_title)
        carrierInnSubtitle = view.findViewById(R.id.carrier_inn_subtitle)

        carrierNameTitleBig = view.findViewById(R.id.carrier_name_title_big)
        carrierNameSubtitleBig = view.findViewById(R.id.carrier_name_subtitle_big)

        carrierInnTitleBig = view.findViewById(R.id.carrier_inn_title_big)
        carrierInnSubtitleBig = view.findViewById(R.id.carrier_inn_subtitle_big)

        freightOfferTitle = view.findViewById(R.id.freight_offer_title_text)
        freightOffer = view.findViewById(R.id.freight_offer_text)

        freightTitle = view.findViewById(R.id.freight_title_text)
        freightDetails = view.findViewById(R.id.freight_details)

        freightContractTitle = view.findViewById(R.id.freight_contract_title_text)
        freightContract = view.findViewById(R.id.freight_contract_text)

        insuranceTitle = view.findViewById(R.id.insurance_title)
        insuranceSubtitle = view.findViewById(R.id.insurance_subtitle)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the injector scope obtained in onCreate, so a new fragment instance builds a
        // fresh one.
        AppComponentHolder.clearTrackingOrderDetailsInjector()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home is the toolbar navigation icon set to ic_exit; it is handled as a back press
            // and reported as consumed.
            android.R.id.home -> {
                activity?.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // The view is attached with saved presenter state before start is called, so anything the
        // presenter renders during start reaches this fragment.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onStop() {
        super.onStop()

        // Detaching on every stop means presenter callbacks between onStop and the next onStart
        // are not delivered to this view.
        presenter.detachView(this)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        // The presenter writes its own state into the bundle; it returns through
        // savedPresenterState on the next attach.
        presenter.saveState(savedState)
    }

    override fun setProgressBarVisibility(visible: Boolean) {
        progressBar.setVisibleState(visible)
    }

    override fun setTitle(@StringRes resId: Int) {
        collapsingToolbar.title = resourceUtils.getString(resId)
    }

    override fun setContentVisible(visible: Boolean) {
        contentView.setVisibleState(visible)
    }

    override fun setOrderInfoLabelVisible(visible: Boolean) {
        orderInfoLabel.setVisibleState(visible)
    }

    override fun setDriverAndCarVisible(visible: Boolean) {
        driverAndCarText.setVisibleState(visible)
    }

    override fun setPassengerInfoVisible(visible: Boolean) {
        passengerInfoLabel.setVisibleState(visible)
    }

    override fun setCarrierInfoVisible(visible: Boolean) {
        carrierInfoLabel.setVisibleState(visible)
    }

    override fun setInsuranceInfoVisible(visible: Boolean) {
        insuranceInfoLabel.setVisibleState(visible)
    }

    override fun setTariffInfo(tariff: String) {
        tariffInfoSubtitle.text = tariff
    }

    /**
     * Title and subtitle are always toggled together so a label never shows without its value, and
     * the same pattern repeats in the pair setters below.
     */
    override fun setOrderTotalPriceVisible(visible: Boolean) {
        orderTotalPriceTitle.setVisibleState(visible)
        orderTotalPriceSubtitle.setVisibleState(visible)
    }

    override fun setOrderTotalPrice(price: String) {
        orderTotalPriceSubtitle.text = price
    }

    override fun setOrderedTime(time: String) {
        orderedTimeSubtitle.text = time
    }

    override fun setOrderedTimeVisible(visible: Boolean) {
        orderedTimeTitle.setVisibleState(visible)
        orderedTimeSubtitle.setVisibleState(visible)
    }

    override fun setPaymentMethod(method: String) {
        paymentSubtitle.text = method
    }

    override fun setPaymentVisible(visible: Boolean) {
        paymentTitle.setVisibleState(visible)
        paymentSubtitle.setVisibleState(visible)
    }

    override fun setOrderPrice(price: String) {
        orderPriceSubtitle.text = price
    }

    override fun setOrderPriceVisible(visible: Boolean) {
        orderPriceTitle.setVisibleState(visible)
        orderPriceSubtitle.setVisibleState(visible)
    }

    override fun setWaitPrice(price: String) {
        waitPriceSubtitle.text = price
    }

    override fun setWaitPriceVisible(visible: Boolean) {
        waitPriceTitle.setVisibleState(visible)
        waitPriceSubtitle.setVisibleState(visible)
    }

    override fun setAccelerationPrice(price: String) {
        accelerationPriceSubtitle.text = price
    }

    override fun setAccelerationPriceVisible(visible: Boolean) {
        accelerationPriceTitle.setVisibleState(visible)
        accelerationPriceSubtitle.setVisibleState(visible)
    }

    override fun setAccelerationV2Price(price: String) {
        accelerationV2PriceSubtitle.text = price
    }

    override fun setAccelerationV2PriceVisible(visible: Boolean) {
        accelerationV2PriceTitle.setVisibleState(visible)
        accelerationV2PriceSubtitle.setVisibleState(visible)
    }

    override fun setTariffOptions(options: String) {
        tariffOptionsSubtitle.text = options
    }

    override fun setTariffOptionsVisible(visible: Boolean) {
        tariffOptionsTitle.setVisibleState(visible)
        tariffOptionsSubtitle.setVisibleState(visible)
    }

    override fun setTariffComments(comment: String) {
        tariffCommentsSubtitle.text = comment
    }

    override fun setTariffCommentsVisible(visible: Boolean) {
        tariffCommentsTitle.setVisibleState(visible)
        tariffCommentsSubtitle.setVisibleState(visible)
    }

    override fun setPassengerName(name: String) {
        passengerNameSubtitle.text = name
    }

    /**
     * Unlike setPassengerName, this takes a string resource id and replaces the label text itself.
     */
    override fun setPassengerNameTitle(@StringRes nameTitleRes: Int) {
        passengerNameTitle.setText(nameTitleRes)
    }

    override fun setPassengerNameVisible(visible: Boolean) {
        passengerNameTitle.setVisibleState(visible)
        passengerNameSubtitle.setVisibleState(visible)
    }

    override fun setPassengerPhone(phone: String) {
        passengerPhoneSubtitle.text = phone
    }

    override fun setPassengerPhoneVisible(visible: Boolean) {
        passengerPhoneTitle.setVisibleState(visible)
        passengerPhoneSubtitle.setVisibleState(visible)
    }

    override fun setDriverAndCarDetailsVisible(visible: Boolean) {
        driverAndCarDetails.setVisibleState(visible)
    }

    override fun setAssignedTimeVisible(visible: Boolean) {
        assignedTimeTitle.setVisibleState(visible)
        assignedTimeSubtitle.setVisibleState(visible)
    }

    override fun setCollectAddressTimeSubtitle(time: String) {
        collectAddressTimeSubtitle.text = time
    }

    override fun setCollectAddressTimeVisible(visible: Boolean) {
        collectAddressTimeTitle.setVisibleState(visible)
        collectAddressTimeSubtitle.setVisibleState(visible)
    }

    override fun setOnWayTimeVisible(visible: Boolean) {
        onWayTimeTitle.setVisibleState(visible)
        onWayTimeSubtitle.setVisibleState(visible)
    }

    /**
     * Receives ready text instead of a resource id, so the caller decides the wording of the
     * arrival label.
     */
    override fun setArrivalTimeTitle(text: String) {
        arrivalTimeTitle.text = text
    }

    override fun setArrivalTimeSubtitle(time: String) {
        arrivalTimeSubtitle.text = time
    }

    override fun setArrivalTimeVisible(visible: Boolean) {
        arrivalTimeTitle.setVisibleState(visible)
        arrivalTimeSubtitle.setVisibleState(visible)
    }

    override fun setCollectAddressVisible(visible: Boolean) {
        collectAddressTitle.setVisibleState(visible)
        collectAddressSubtitle.setVisibleState(visible)
    }

    override fun setCollectAddressSubtitle(time: String) {
        collectAddressSubtitle.text = time
    }

    override fun setCarrierNameVisible(visible: Boolean) {
        // The decision measures the subtitles' current text, so their text has to be set before
        // this call to pick the right layout. Both the name and INN setters test both subtitles,
        // which makes them switch to the big variants together.
        if (isTooWide(carrierNameSubtitle) || isTooWide(carrierInnSubtitle)) {
            carrierNameTitle.setVisibleState(false)
            carrierNameSubtitle.setVisibleState(false)
            carrierNameTitleBig.setVisibleState(visible)
            carrierNameSubtitleBig.setVisibleState(visible)
        } else {
            carrierNameTitle.setVisibleState(visible)
            carrierNameSubtitle.setVisibleState(visible)
            carrierNameTitleBig.setVisibleState(false)
            carrierNameSubtitleBig.setVisibleState(false)
        }
    }

    override fun setCarrierInnVisible(visible: Boolean) {
        // Same test as setCarrierNameVisible, keeping the INN rows in the same normal or big
        // layout as the name rows.
        if (isTooWide(carrierNameSubtitle) || isTooWide(carrierInnSubtitle)) {
            carrierInnTitle.setVisibleState(false)
            carrierInnSubtitle.setVisibleState(false)
            carrierInnTitleBig.setVisibleState(visible)
            carrierInnSubtitleBig.setVisibleState(visible)
        } else {
            carrierInnTitle.setVisibleState(visible)
            carrierInnSubtitle.setVisibleState(visible)
            carrierInnTitleBig.setVisibleState(false)
            carrierInnSubtitleBig.setVisibleState(false)
        }
    }

    override fun setFreightOfferVisible(visible: Boolean) {
        freightOfferTitle.setVisibleState(visible)
        freightOffer.setVisibleState(visible)
    }

    /**
     * All four freight views share one switch.
     */
    override fun setFreightVisible(visible: Boolean) {
        freightTitle.setVisibleState(visible)
        freightDetails.setVisibleState(visible)
        freightContractTitle.setVisibleState(visible)
        freightContract.setVisibleState(visible)
    }

    override fun setInsuranceVisible(visible: Boolean) {
        insuranceTitle.setVisibleState(visible)
        insuranceSubtitle.setVisibleState(visible)
    }

    override fun setInsuranceSubtitle(name: String) {
        insuranceSubtitle.text = name
    }

    // True when the text takes more than half of the screen width
    private fun isTooWide(textView: TextView): Boolean {
        // Measuring with an unspecified spec yields the text's natural width with no wrapping.
        textView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
        )
        // Integer half of the display width in pixels: on a 1080-pixel-wide screen the threshold
        // is 540, so a measured width of 600 returns true and 540 returns false.
        if (textView.measuredWidth > resources.displayMetrics.widthPixels / 2) {
            return true
        } else {
            return false
        }
    }

    override fun showRoute(pickUpAddress: AddressEntity, dropOffAddresses: List<AddressEntity>) {
        // Order is pickup first, then drop-offs in list order; addresses whose full text is null
        // are skipped.
        val addresses = ArrayList<String>()
        pickUpAddress.getFullText(addressFormatter)?.let {
            addresses.add(it)
        }
        dropOffAddresses.forEach {
            it.getFullText(addressFormatter)?.let {
                addresses.add(it)
            }
        }
        // Example: a pickup with null text and two drop-offs with text give a list of two entries.
        // With no usable text at all the list is empty and the view is hidden.
        routeAddressesList.setAddresses(addresses)
        routeAddressesList.setVisibleState(addresses.isNotEmpty())
    }

    override fun setUnusedFirstVisible(visible: Boolean) = Unit

    override fun setUnusedSecondVisible(visible: Boolean) = Unit

    /**
     * The snackbar is dismissed and cleared only while the fragment has a view; with no view the
     * reference is left as it is.
     */
    override fun hideSnackbar() {
        view?.let {
            snackbar?.dismiss()
            snackbar = null
        }
    }

    override fun showDriverInfoError() {
        view?.let {
            // Indefinite duration keeps the error visible until the action is used or hideSnackbar
            // runs. Inside the action lambda, it is the clicked view, not the fragment view.
            snackbar = Snackbar
                    .make(it, resourceUtils.getString(R.string.error_load_driver_info_fail), Snackbar.LENGTH_INDEFINITE)
                    .setAction(resourceUtils.getString(R.string.common_try_again), { onTryAgainClick(it) })
                    .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
            snackbar?.show()
        }
    }

    override fun hideRequestError() {
        layoutScreenRequestFailed.setVisibleState(false)
    }

    /**
     * Shows the error block and fills its texts; other sections are not hidden here, so the
     * presenter manages content visibility itself.
     */
    override fun showRequestError(title: String, description: String) {
        layoutScreenRequestFailed.setVisibleState(true)
        errorTitle.text = title
        errorDescription.text = description
    }

    override fun showDriverInfo(driver: DriverEntity?) {
        // A non-null driver fills three rows: name, car description and plate number passed
        // through CarNumberFormatter.
        if (driver != null) {
            driverAndCarText.setVisibleState(true)
            driverAndCarDetails.setTitlesWithValues(
                    listOf(
                            InfoItem(resourceUtils.getString(R.string.common_driver), driver.fullName),
                            InfoItem(resourceUtils.getString(R.string.order_info_parameters_car_name), driver.carDescription),
                            InfoItem(resourceUtils.getString(R.string.order_info_parameters_car_number),
                                    CarNumberFormatter.formatNumber(driver.carPlateNumber)))
            )
        } else {
            // Only the section label is hidden for a null driver; the details list keeps its
            // current visibility.
            driverAndCarText.setVisibleState(false)
        }
    }

    //region onClickListeners
    private fun onUpdateClick(view: View) {
        // Presenter decides what to reload after a request failure.
        presenter.onRetryClicked()
    }

    private fun onTariffInfoClick(view: View) {
        // The tariff block click is forwarded to presenter.onCloseClicked.
        presenter.onCloseClicked()
    }

    private fun onTryAgainClick(listener: View) {
        // The snackbar action reloads only the driver info, not the whole order.
        presenter.loadDriverInfo()
    }
    //endregion
}
