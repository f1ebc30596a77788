/*
 * Shows one past order in detail and lets the user act on it (repeat, delete, cancel, rate, tip,
 * receipt, block the driver), with every click handed to the injected presenter and every screen
 * update arriving back through the HistoryOrderView callbacks. The order of setup matters:
 * injection and a postponed activity enter transition happen in onCreate, view lookups and click
 * wiring in onCreateView, then map creation, presenter attach and order loading in onViewCreated.
 * The route is drawn on a lite map only once both the map and the order view model exist,
 * whichever comes second, unless a static map image replaces it. Scrolling over the map area
 * slides a toolbar in and fades the back button out, and releasing a touch inside that area snaps
 * to one of its edges. Rating and tips dialogs report back through one-shot fragment result
 * listeners.
 */
package com.zennomex.presentation.historyorder.info.view

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.os.Bundle
import android.transition.Transition
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewLauncher.openCustomTab
import com.zennomex.core.ui.view.CustomShimmerLayout
import com.zennomex.core.ui.view.OrderStatusView
import com.zennomex.core.util.NullContextException
import com.zennomex.core.util.NullViewException
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsResult
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.zennomex.ui.view.HistoryOrderAddressesListView
import com.zennomex.ui.view.InfoListView
import com.zennomex.ui.view.TotalCostContainer
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import car.CarNumberFormatter
import app.di.AppComponentHolder
import featuretoggle.FeatureToggles
import app.order.map.OrderRef
import app.order.map.OrderMapRenderer
import app.history.HistoryOrderViewModel
import historyorder.info.presenter.RatingTipsView
import app.historyorder.view.HistoryOrderView
import info.InfoItem
import dialog.InfoDialogFragment
import map.factory.LiteMapView
import map.factory.MapServices
import app.map.model.LiteMapViewOptions
import app.factories.RatingDialogNavigator
import app.factories.TipsDialogNavigator
import app.factory.models.ToastNotificationFactory
import app.order.finished.OrderFinishedNavigator as OrderFinishedRouter
import app.history.orderinfo.HistoryOrderInfoRatingItem
import app.history.orderinfo.HistoryOrderInfoTipsItem
import app.ordercanceled.BaseOrderCanceledFragment
import app.helpers.OrderOptionsMapper as OptionsDisplayMapper
import view.outline.RoundedCornerHelper
import app.support2.LottieOverlay
import app.payment.item.PaymentItemUtils
import app.device.PriceFormatter
import app.rateapp.RateAppDialogFragment
import app.core3.showDialogIfAbsent as showSafely
import app.order.history.OrderHistoryTransitionNames
import tgf.core.constants.PaymentType
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.history.HistoryOrderCar
import app.image2.ImageLoader as LiteMapController
import app.theme2.getToolbarIconColor
import app.theme2.getToolbarTitleColor
import app.theme2.resolveAttrData as resolveColorAttr
import ui.transition.EmptyTransitionListener
import telvovik.Destination
import utils.DialogUtils
import app.core3.ResourceProvider
import app.core.resources.UiUtils
import app.core.resources.dpToPx
import app.core.view.setMargins
import app.core.view.setOnSingleClick
import app.ui.util.setVisible
import app.ui.util.setupToolbar
import app.ui.util.tintToolbarIcons
import views.setLeftDrawable
import views.setTextOrHide
import app.ui.insets.getSystemBarsInsets
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.pow

class HistoryOrderInfoFragment : BaseOrderCanceledFragment<OrderRef.Plain>(), HistoryOrderView {

  /**
   * Both margins are converted from dp to pixels once, when the companion is first loaded, and are
   * used only for the back button in onApplyInsets.
   */
  companion object Factory {
    /**
     * Start margin of the back button: 8dp in pixels.
     */
    private val K0: Int = dpToPx(8F)
    /**
     * Added below the top system-bar inset to give the back button's top margin: 4dp in pixels.
     */
    private val L0: Int = dpToPx(4F)

    /**
     * Takes no arguments; the order id and the opening source come from the hosting activity's
     * intent in onViewCreated.
     */
    fun create(): HistoryOrderInfoFragment = HistoryOrderInfoFragment()
  }

  /**
   * Receives all user actions and drives the view; it is attached in onViewCreated and detached in
   * onDestroyView.
   */
  @Inject lateinit var presenter: RatingTipsView
  @Inject lateinit var priceFormat: PriceFormatter
  @Inject lateinit var resourceUtils: ResourceProvider
  @Inject lateinit var orderFinishedRouter: OrderFinishedRouter
  @Inject lateinit var ratingScreenLauncher: RatingDialogNavigator
  @Inject lateinit var tipsScreenLauncher: TipsDialogNavigator
  /**
   * Draws the order on the lite map; called from updateMap or onMapReady, whichever finds the
   * other half already present.
   */
  @Inject lateinit var historyOrderMapHelper: OrderMapRenderer
  @Inject lateinit var orderOptionsUtils: OptionsDisplayMapper
  @Inject lateinit var appNotificationTipsAndRatingFactory: ToastNotificationFactory
  @Inject lateinit var mapConfig: FeatureToggles

  private lateinit var containerView: View
  private lateinit var scrollView: NestedScrollView

  private lateinit var dateText: TextView
  private lateinit var costText: TextView
  private lateinit var addressList: HistoryOrderAddressesListView
  private lateinit var status: OrderStatusView
  private lateinit var leftButton: CustomShimmerLayout
  private lateinit var leftButtonText: TextView
  private lateinit var rightButton: CustomShimmerLayout
  private lateinit var rightButtonText: TextView

  private lateinit var orderOptionsTitleText: TextView
  private lateinit var orderOptionsDetails: InfoListView
  private lateinit var totalCostContainer: TotalCostContainer
  private lateinit var additionalCostContainer: TotalCostContainer
  private lateinit var orderPaymentsDetails: InfoListView
  private lateinit var separatorTop: View
  private lateinit var separatorBottom: View

  private lateinit var cancellationReasonText: TextView
  private lateinit var orderMapContainer: View
  private lateinit var mapImage: ImageView
  private lateinit var mapLabel: TextView
  /**
   * Created in onViewCreated; nullable because the map is built after the view and shown only once
   * the route has been drawn.
   */
  private var mapView: LiteMapView? = null
  /**
   * Set when the asynchronous map is ready; until then updateMap only stores the view model.
   */
  private var liteMap: LiteMapController? = null
  /**
   * Kept so that a map that becomes ready after updateMap can still draw the order.
   */
  private var historyOrderViewModel: HistoryOrderViewModel? = null

  private lateinit var driverAndCarText: TextView
  private lateinit var driverAndCarDetails: InfoListView
  private lateinit var driverAddToBlackList: TextView
  private lateinit var transporterText: TextView
  private lateinit var transporterDetails: InfoListView
  private lateinit var freightTitleText: TextView
  private lateinit var freightDetails: InfoListView
  private lateinit var freightContractTitleText: TextView
  private lateinit var freightContractText: TextView
  private lateinit var scooterTitleText: TextView
  private lateinit var scooterDetails: InfoListView
  private lateinit var receiptButton: TextView
  private lateinit var sendInvoiceButton: TextView
  private lateinit var rateOrderButton: LinearLayout
  private lateinit var tipsButton: LinearLayout
  private lateinit var retryOrderButton: ButtonComponent
  private lateinit var deleteOrderButton: ButtonComponent
  private lateinit var cancelOrderButton: ButtonComponent

  private lateinit var orderFeeText: TextView
  private lateinit var orderFeeDescription: TextView
  private lateinit var bottomSpaceView: Space

  private lateinit var commentText: TextView
  private lateinit var commentDescription: TextView

  private lateinit var rateShimmer: ShimmerFrameLayout
  private lateinit var rateValue: TextView
  private lateinit var rateShevron: ImageView
  private lateinit var rateText: TextView

  private lateinit var tipsShimmer: ShimmerFrameLayout
  private lateinit var tipsTextView: TextView
  private lateinit var tipsValueView: TextView
  private lateinit var tipsChevronView: View

  private lateinit var topToolbarContainer: View
  private lateinit var backButton: View
  private lateinit var toolbar: Toolbar

  /**
   * Lazy so that its constructor, which reads resourceUtils, runs only after injection; it is
   * first used by setupEnterTransition in onCreate, after the injector call.
   */
  private val transitionListener: CardRadiusTransitionListener by lazy { CardRadiusTransitionListener(this) }

  override fun getPriceFormatter(): PriceFormatter = priceFormat

  override fun getStringProvider(): ResourceProvider = resourceUtils

  /**
   * Only onPositiveClick is overridden, so only a confirmed delete reaches the presenter.
   */
  override fun createDeleteOrderListener(): InfoDialogFragment.Listener = object : InfoDialogFragment.Listener {
    override fun onPositiveClick(dialogTag: String?) {
      presenter.onDeleteApproved()
    }
  }

  /**
   * Only onPositiveClick is overridden, so only a confirmed cancel reaches the presenter.
   */
  override fun createCancelOrderListener(): InfoDialogFragment.Listener = object : InfoDialogFragment.Listener {
    override fun onPositiveClick(dialogTag: String?) {
      presenter.onCancelApproved()
    }
  }

  /**
   * This listener reacts to the dialog being cancelled rather than to a positive click, and then
   * restores the cancelled order through the presenter.
   */
  override fun createDelayedRefundListener(): InfoDialogFragment.Listener = object : InfoDialogFragment.Listener {
    override fun onDialogCancelled(dialogTag: String?) {
      presenter.restoreCanceledOrder()
    }
  }

  /**
   * A confirmed block dialog tells the presenter to add the driver to the black list.
   */
  override fun createBlockDriverListener(): InfoDialogFragment.Listener = object : InfoDialogFragment.Listener {
    override fun onPositiveClick(dialogTag: String?) {
      presenter.onBlockDriverConfirmed()
    }
  }

  /**
   * Gives the shared-element transition an ease curve and a 300 ms duration, the same as the
   * corner-radius animator in CardRadiusTransitionListener, so the card's corners change in step
   * with its movement.
   */
  private fun setupEnterTransition(enterTransition: Transition) {
    with(enterTransition) {
      interpolator = UiUtils.createEaseInterpolator()
      duration = 300.toLong()
      addListener(transitionListener)
    }
  }

  /**
   * When no return transition is set, a window falls back to its shared-element enter transition;
   * clearing it first makes this close skip the reverse shared-element animation.
   */
  override fun onNavigateBack() {
    activity?.window?.sharedElementEnterTransition = null
    close()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must come before anything that reads an injected field, including the lazy
    // transitionListener used a few lines below.
    AppComponentHolder.getHistoryInjector().injectHistoryOrderInfoFragment(this)
    // Released in startSharedElementTransitions, once transition names are set, either after
    // showOrder or by the 300 ms fallback in onViewCreated.
    activity?.postponeEnterTransition()
    activity?.window?.run {
      // Shared elements are drawn inside their own hierarchy instead of on the window overlay, so
      // views such as the sliding toolbar can still draw above them.
      sharedElementsUseOverlay = false
      // Plain enter and exit transitions are removed, leaving the shared-element transition as the
      // only animation.
      exitTransition = null
      enterTransition = null

      // Only a window that already has a shared-element enter transition gets the timing and the
      // radius listener.
      sharedElementEnterTransition?.let { setupEnterTransition(it) }
    }
  }

  /**
   * Only binds views and wires handlers here; no order data is shown until the presenter, attached
   * in onViewCreated, calls back.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val v = inflater.inflate(R.layout.fragment_order_history_info, container, false)
    containerView = v.findViewById(R.id.history_order_info_container)
    scrollView = v.findViewById(R.id.history_order_info_scroll_view)

    dateText = v.findViewById(R.id.order_history_date)
    costText = v.findViewById(R.id.order_history_cost)
    addressList = v.findViewById(R.id.order_history_addresses_list)
    status = v.findViewById(R.id.item_order_history_status)
    leftButton = v.findViewById(R.id.order_history_left_button)
    leftButtonText = v.findViewById(R.id.order_history_left_button_text)
    rightButton = v.findViewById(R.id.order_history_right_button)
    rightButtonText = v.findViewById(R.id.order_history_right_button_text)
    cancellationReasonText = v.findViewById(R.id.order_history_description)
    orderMapContainer = v.findViewById(R.id.item_order_history_map_container)
    mapImage = v.findViewById(R.id.item_order_history_map_image)
    mapLabel = v.findViewById(R.id.item_order_history_map_label)
    orderOptionsTitleText = v.findViewById(R.id.history_order_options_title_text)
    orderOptionsDetails = v.findViewById(R.id.history_order_options_details)

    separatorTop = v.findViewById(R.id.separator_top)
    separatorBottom = v.findViewById(R.id.separator_bottom)

    totalCostContainer = v.findViewById(R.id.total_cost_container)
    additionalCostContainer = v.findViewById(R.id.additional_cost_container)
    orderPaymentsDetails = v.findViewById(R.id.payments_details)

    receiptButton = v.findViewById(R.id.order_receipt)
    sendInvoiceButton = v.findViewById(R.id.order_send_invoice)
    rateOrderButton = v.findViewById(R.id.rate_order)
    tipsButton = v.findViewById(R.id.order_tips)

    driverAndCarText = v.findViewById(R.id.driver_and_car_text)
    driverAndCarDetails = v.findViewById(R.id.driver_and_car_details)
    driverAddToBlackList = v.findViewById(R.id.driver_add_to_black_list)
    transporterText = v.findViewById(R.id.transporter_text)
    transporterDetails = v.findViewById(R.id.transporter_details)
    freightTitleText = v.findViewById(R.id.freight_title_text)
    freightDetails = v.findViewById(R.id.freight_details)
    freightContractTitleText = v.findViewById(R.id.freight_contract_title_text)
    freightContractText = v.findViewById(R.id.freight_contract_text)
    scooterTitleText = v.findViewById(R.id.scooter_title_text)
    scooterDetails = v.findViewById(R.id.scooter_details)
    orderFeeText = v.findViewById(R.id.order_fee_text)
    orderFeeDescription = v.findViewById(R.id.order_fee_description)
    bottomSpaceView = v.findViewById(R.id.bottom_space_view)

    commentText = v.findViewById(R.id.comment_text)
    commentDescription = v.findViewById(R.id.comment_description)

    retryOrderButton = v.findViewById(R.id.retry_history_order)
    deleteOrderButton = v.findViewById(R.id.delete_history_order)
    cancelOrderButton = v.findViewById(R.id.cancel_history_order)

    rateShimmer = v.findViewById(R.id.rate_order_shimmer)
    rateValue = v.findViewById(R.id.rated_value)
    rateShevron = v.findViewById(R.id.rate_shevron)
    rateText = v.findViewById(R.id.rate_text)

    tipsShimmer = v.findViewById(R.id.tips_shimmer)
    tipsTextView = v.findViewById(R.id.tips_text)
    tipsValueView = v.findViewById(R.id.tips_value)
    tipsChevronView = v.findViewById(R.id.tips_chevron)

    topToolbarContainer = v.findViewById(R.id.history_order_info_top_bar)
    backButton = v.findViewById(R.id.history_order_back_button)
    toolbar = v.findViewById(R.id.history_order_info_toolbar)

    setupToolbar(toolbar, true)
    activity?.let {
      // Colors are taken from the activity theme, so they are skipped while the fragment is not
      // attached.
      toolbar.tintToolbarIcons(it.getToolbarIconColor())
      toolbar.setTitleTextColor(it.getToolbarTitleColor())
    }

    // The navigation icon and backButton end in the same activity back press, one through
    // onBackClick and the other through close.
    toolbar.setNavigationOnClickListener {
      onBackClick()
    }

    backButton.setOnClickListener { close() }

    // Each action button only forwards to the presenter, which decides what happens and answers
    // through the view methods below.
    leftButton.setOnSingleClick {
      presenter.onLeftButtonClick()
    }

    rightButton.setOnSingleClick {
      presenter.onRightButtonClick()
    }

    receiptButton.setOnSingleClick {
      presenter.onFiscalReceiptClick()
    }

    sendInvoiceButton.setOnSingleClick {
      presenter.onSendEmailInvoiceClick()
    }

    rateOrderButton.setOnSingleClick {
      presenter.onSetRateClick()
    }

    tipsButton.setOnSingleClick {
      presenter.onTipsButtonClick()
    }

    retryOrderButton.setOnSingleClick {
      presenter.onRepeatButtonClick()
    }

    deleteOrderButton.setOnSingleClick {
      presenter.onDeleteButtonClick()
    }

    cancelOrderButton.setOnSingleClick {
      presenter.onCancelButtonClick()
    }

    driverAddToBlackList.setOnSingleClick {
      presenter.onAddToBlackListButtonClick()
    }

    // Attaches the scroll and touch handlers that drive the toolbar slide and the snap behaviour.
    setupScrollListeners()

    return v
  }

  /**
   * Detaches before super.onDestroyView, while the view fields are still bound; since attach
   * happens in onViewCreated, each created view has exactly one attach and one detach.
   */
  override fun onDestroyView() {
    presenter.detachView(this)
    super.onDestroyView()
  }

  /**
   * A driver takes precedence over a car; for example, a driver with an empty car description and
   * plate "A123" yields two rows, the name and the formatted plate.
   */
  override fun showDriverAndCar(driver: DriverEntity?, car: HistoryOrderCar?, isAddToBlackListButtonVisible: Boolean) {
    // Visibility of the block button is decided by the caller and is independent of whether any
    // details exist.
    driverAddToBlackList.setVisible(isAddToBlackListButtonVisible)

    // The header and the details list are shown when a driver or a car exists.
    val isDriverOrCarVisible = driver != null || car != null
    driverAndCarText.setVisible(isDriverOrCarVisible)
    driverAndCarDetails.setVisible(isDriverOrCarVisible)

    val detailsItems = mutableListOf<InfoItem>()

    if (driver != null) {
      detailsItems += InfoItem(infoLabel = resourceUtils.getString(R.string.common_driver), infoValue = driver.fullName)

      val carModel = driver.carDescription
      if (carModel.isNotEmpty()) {
        detailsItems += InfoItem(infoLabel = resourceUtils.getString(R.string.order_info_parameters_car_name), infoValue = carModel)
      }

      if (driver.carPlateNumber.isNotEmpty()) {
        detailsItems += InfoItem(
          infoLabel = resourceUtils.getString(R.string.order_info_parameters_car_number),
          infoValue = CarNumberFormatter.formatNumber(driver.carPlateNumber)
        )
      }
    } else if (car != null) {
      // For a car without a driver the name row joins color, brand and model with spaces, e.g.
      // white, Kia and Rio give "white Kia Rio".
      detailsItems += InfoItem(
        infoLabel = resourceUtils.getString(R.string.order_info_parameters_car_name),
        infoValue = "${car.color} ${car.brand} ${car.model}"
      )

      if (car.plateNumber.isNotEmpty()) {
        detailsItems += InfoItem(
          resourceUtils.getString(R.string.order_info_parameters_car_number), CarNumberFormatter.formatNumber(car.plateNumber)
        )
      }
    }

    // With neither driver nor car the list is empty and the header and list are already hidden.
    driverAndCarDetails.setTitlesWithValues(detailsItems)
  }

  /**
   * Registers a one-shot listener before opening the dialog; the androidx extension listens on
   * parentFragmentManager, the same manager the dialog is opened in, so the result set there
   * reaches this listener.
   */
  override fun openRatingScreen(ratingArgs: RatingArgs) {
    setFragmentResultListener("rating_screen") { _, result ->
      val ratingResult = RatingResultEntity.fromBundle(result)
      // A bundle that cannot be parsed is ignored, but the listener is still cleared below.
      if (ratingResult != null) {
        presenter.onRatingResult(ratingResult)
      }

      // Clearing after the first result means each openRatingScreen call registers a fresh
      // listener.
      clearFragmentResultListener("rating_screen")
    }
    ratingScreenLauncher.open(parentFragmentManager, ratingArgs, "tag_rating_dialog")
  }

  override fun openTipsScreen(tipsArgs: TipsArgs) {
    // Same one-shot pattern as the rating screen, under the "tips_screen" key.
    setFragmentResultListener("tips_screen") { _, result ->
      TipsResult.fromBundle(result)?.let { tipsResult -> presenter.onTipsResult(tipsResult) }
      clearFragmentResultListener("tips_screen")
    }

    tipsScreenLauncher.open(parentFragmentManager, tipsArgs, "tag_tips_screen")
  }

  /**
   * The tag must match the one passed to ratingScreenLauncher.open above.
   */
  override fun dismissRatingScreen() = dismissDialogByTag("tag_rating_dialog")

  override fun openUrl(url: String) {
    openCustomTab(requireActivity(), url, "")
  }

  /**
   * Lists the base trip price first and each surcharge only when it is positive; the total is
   * taken from price.totalPrice and is not summed here. Example: base 300, paid waiting 50 and the
   * rest 0 give two rows plus the formatted totalPrice.
   */
  private fun showTotalCost(order: TGFOrder) {
    totalCostContainer.setVisible(true)
    val price = order.price
    // Every amount is formatted with the order's city id, so currency and format follow that city.
    val totalCost = priceFormat.formatPriceForCity(price.totalPrice, order.cityId)
    val costItems = mutableListOf<InfoItem>().apply {
      add(
        InfoItem(
          infoLabel = resourceUtils.getString(R.string.trip_details_title),
          infoValue = priceFormat.formatPriceForCity(
            price.basePrice,
            order.cityId
          )
        )
      )
      with(price) {
        if (paidWaitingPrice > 0) {
          add(
            InfoItem(
              infoLabel = resourceUtils.getString(R.string.order_info_parameters_payed_wait),
              infoValue = priceFormat.formatPriceForCity(paidWaitingPrice, order.cityId)
            )
          )
        }
        if (accelerationPrice > 0) {
          add(
            InfoItem(
              infoLabel = resourceUtils.getString(R.string.order_info_parameters_acceleration),
              infoValue = priceFormat.formatPriceForCity(accelerationPrice, order.cityId)
            )
          )
        }
        if (paidPickupPrice > 0) {
          add(
            InfoItem(
              resourceUtils.getString(R.string.order_info_parameters_paid_pickup),
              priceFormat.formatPriceForCity(paidPickupPrice, order.cityId)
            )
          )
        }
        if (additionServicesPrice > 0) {
          add(
            InfoItem(
              resourceUtils.getString(R.string.order_info_parameters_additional_services),
              priceFormat.formatPriceForCity(additionServicesPrice, order.cityId)
            )
          )
        }
      }
    }
    if (costItems.isNotEmpty()) {
      totalCostContainer.bindCosts(
        title = resourceUtils.getString(R.string.order_info_parameters_price),
        infoList = costItems,
        totalText = resourceUtils.getString(R.string.trip_details_total_cost),
        totalValue = totalCost
      )
    } else {
      totalCostContainer.bindCosts(
        title = null,
        infoList = null,
        totalText = resourceUtils.getString(R.string.order_info_parameters_price),
        totalValue = totalCost
      )
    }

  }

  /**
   * Options become rows that have a label and an empty value; an empty list hides both the title
   * and the list.
   */
  private fun showOrderOptions(options: List<String>) {
    orderOptionsTitleText.setVisible(options.isNotEmpty())
    orderOptionsDetails.setVisible(options.isNotEmpty())

    val optionsList = options.map { InfoItem(infoLabel = it, infoValue = "") }
    orderOptionsDetails.setTitlesWithValues(optionsList)
  }

  /**
   * The presenter decides every flag and text; the view only applies them, running the shimmer
   * while isLoading is true.
   */
  override fun showRatingItem(ratingItem: HistoryOrderInfoRatingItem) {
    rateOrderButton.setVisible(ratingItem.isVisible)
    rateOrderButton.isEnabled = ratingItem.isEnabled
    rateOrderButton.isClickable = ratingItem.isClickable
    rateText.text = ratingItem.text

    rateValue.setVisible(ratingItem.isRatingValueVisible)
    rateValue.text = ratingItem.ratingValueText

    rateShevron.setVisible(ratingItem.isChevronVisible)

    if (ratingItem.isLoading) {
      rateShimmer.showShimmer(true)
    } else {
      rateShimmer.hideShimmer()
    }
  }

  /**
   * Mirrors showRatingItem for the tips row, with the shimmer again tied to isLoading.
   */
  override fun showTipsItem(tipsItem: HistoryOrderInfoTipsItem) {
    tipsButton.setVisible(tipsItem.isVisible)
    tipsButton.isEnabled = tipsItem.isEnabled
    tipsButton.isClickable = tipsItem.isClickable
    tipsTextView.text = tipsItem.text

    tipsValueView.setVisible(tipsItem.isTipsValueTextVisible)
    tipsValueView.text = tipsItem.tipsValueText

    tipsChevronView.setVisible(tipsItem.isChevronVisible)

    if (tipsItem.isLoading) {
      tipsShimmer.showShimmer(true)
    } else {
      tipsShimmer.hideShimmer()
    }
  }

  /**
   * Adds a row for the first payment with firstPaymentPrice, and a second row with
   * secondPaymentPrice only when a second payment exists and its type is not UNKNOWN.
   */
  private fun showPayments(order: TGFOrder) {
    val paymentDetails = mutableListOf<InfoItem>()
    val secondPayment = order.secondPayment

    // Local helper so both rows take their titles from the same payment-type mapping.
    fun getPaymentName(paymentType: PaymentType) = PaymentItemUtils.getPaymentTypeTitle(paymentType, resourceUtils)

    paymentDetails.add(InfoItem(getPaymentName(order.payment.type), priceFormat.formatPriceForCity(order.price.firstPaymentPrice, order.cityId)))
    if (secondPayment != null && secondPayment.type != PaymentType.UNKNOWN) {
      paymentDetails.add(InfoItem(getPaymentName(secondPayment.type), priceFormat.formatPriceForCity(order.price.secondPaymentPrice, order.cityId)))
    }

    // The first row is added unconditionally just above, so this check sees a list with one or two
    // items.
    if (paymentDetails.isNotEmpty()) {
      orderPaymentsDetails.setVisible(true)
      orderPaymentsDetails.setTitlesWithValues(paymentDetails)
    } else {
      orderPaymentsDetails.setVisible(false)
    }
  }

  /**
   * Gives each view a transition name derived from orderId and only then releases the postponed
   * activity transition, so the names exist when shared elements are matched.
   */
  private fun startSharedElementTransitions(orderId: Long) {
    OrderHistoryTransitionNames.createViewPairs(
      orderId, containerView, orderMapContainer, dateText, costText, addressList,
      leftButton, rightButton, cancellationReasonText, mapLabel, status
    ).forEach { pair ->
      ViewCompat.setTransitionName(pair.first, pair.second)
    }
    // Called from both showOrder and the delayed fallback in onViewCreated, so it may run more
    // than once for the same order.
    activity?.startPostponedEnterTransition()
  }

  override fun dismissTipsScreen() = dismissDialogByTag("tag_tips_screen")

  /**
   * Opens the support chat for this order, tagged with the HISTORY_ORDER source; it does nothing
   * while the fragment has no activity.
   */
  override fun showOrderCanceledScreen(cityId: Int, orderId: Long) {
    activity?.let {
      startActivity(SupportChatActivity.createIntent(it, cityId, orderId, SupportScreenNewArgs.Source2.HISTORY_ORDER))
    }
  }

  /**
   * Stores the model first so that a map that is not ready yet can draw it later in onMapReady.
   */
  override fun updateMap(historyOrderViewModel: HistoryOrderViewModel) {
    this.historyOrderViewModel = historyOrderViewModel
    liteMap?.let {
      historyOrderMapHelper.drawOrder(containerView.context, it, historyOrderViewModel)
      // Once the route is drawn, the live map replaces any static map image.
      mapImage.setVisible(false)
      mapView?.setVisible(true)
    }
  }

  /**
   * The counterpart to updateMap: if the order model arrived first, the route is drawn as soon as
   * the map is ready.
   */
  private fun onMapReady(map: LiteMapController) {
    liteMap = map
    historyOrderViewModel?.let {
      historyOrderMapHelper.drawOrder(containerView.context, map, it)
      mapImage.setVisible(false)
      mapView?.setVisible(true)
    }
  }

  override fun showOrder(order: HistoryOrderViewModel) {
    dateText.setTextOrHide(order.date)
    costText.setTextOrHide(order.cost)
    addressList.setAddresses(order.addressNamesList)

    // A missing status removes the status view from the layout entirely instead of leaving an
    // empty gap.
    order.orderStatus?.let {
      status.visibility = View.VISIBLE
      status.setStatus(it)
    } ?: kotlin.run {
      status.visibility = View.GONE
    }

    val leftButtonModel = order.leftButton
    val rightButtonModel = order.rightButton

    if (leftButtonModel != null) {
      // getText receives true when the other button is absent, so a button shown alone can use
      // different text.
      leftButtonText.setText(leftButtonModel.getText(rightButtonModel == null))
      leftButtonText.setLeftDrawable(leftButtonModel.getIcon(context))
      leftButton.setVisible(true)
    } else {
      leftButton.setVisible(false)
    }

    if (rightButtonModel != null) {
      rightButtonText.setText(rightButtonModel.getText(leftButtonModel == null))
      rightButtonText.setLeftDrawable(rightButtonModel.getIcon(context))
      rightButton.setVisible(true)
    } else {
      rightButton.setVisible(false)
    }

    // Each flag from the model directly controls whether its action button is visible.
    deleteOrderButton.setVisible(order.isDeleteEnabled)
    deleteOrderButton.setButtonTextColor(resourceUtils.getColor(R.color.color_error))

    retryOrderButton.setVisible(order.isRepeatEnabled)

    cancelOrderButton.setVisible(order.isCancelEnabled)

    cancellationReasonText.setTextOrHide(order.descriptionText)

    mapLabel.setTextOrHide(order.mapLabel?.text)
    // The label tint comes from a theme attribute and can only be resolved through a themed
    // context; otherwise the failure is recorded in Crashlytics and the label keeps its current
    // tint.
    order.mapLabel?.let { label ->
      val context = context
      if (context != null && context is ContextThemeWrapper) {
        val labelColor = context.resolveColorAttr(label.colorAttrRes)
        ViewCompat.setBackgroundTintList(mapLabel, ColorStateList.valueOf(labelColor))
      } else {
        FirebaseCrashlytics.getInstance().recordException(NullContextException())
      }
    }

    // Both calls post their work, so they run after the new content has been measured.
    updateScrollViewTopMargin()
    updateBottomSpace()

    // Content is bound at this point, so the postponed shared-element transition can start.
    startSharedElementTransitions(order.id)
  }

  /**
   * Posted so that the scroll view and container have their new heights before the margin is
   * computed.
   */
  private fun updateScrollViewTopMargin() {
    containerView.post {
      updateToolbarTopMargin()
    }
  }

  /**
   * Adds space at the bottom so the content can scroll up to maxScroll. Example: map 600, toolbar
   * 150, container 1700, scroll view 1800 gives 1850 - 1800 > 0, so space = 600 - 150 - (1700 -
   * 1800) = 550, and 1700 + 550 - 1800 = 450 = maxScroll.
   */
  private fun updateBottomSpaceHeight() {
    var emptySpaceHeight = 0
    val containerHeight = containerView.height + topToolbarContainer.height

    // When the container plus the toolbar fits inside the scroll view, e.g. 1500 + 150 against
    // 1800, the space stays 0.
    if (containerHeight - scrollView.height > 0) {
      emptySpaceHeight = orderMapContainer.height - topToolbarContainer.height -
        (containerView.height - scrollView.height)
    }

    // Negative results from long content are clamped to zero.
    bottomSpaceView.layoutParams?.height = max(0, emptySpaceHeight)
    bottomSpaceView.requestLayout()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only request code 1 is handled here; it carries the rating, the thank-you toast flag and the
    // rate-app flag.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK && null != data) {
        // A missing rating extra skips the presenter call, but the toast and dialog flags below
        // are still read.
        if (data.hasExtra("extra_order_rating")) {
          val ratingValue = data.getIntExtra(
            "extra_order_rating",
            0
          )
          presenter.onOrderRated(ratingValue)
        }

        showFinishThanksToast(data.getBooleanExtra("extra_need_show_finish_thanks_toast_from_history", false))

        if (data.getBooleanExtra("extra_open_rate_app_dialog", false)) {
          activity?.let {
            val dialog = RateAppDialogFragment.create()
            // Shown on the activity's fragment manager under the "rate_app_dialog" tag, through
            // the showDialogIfAbsent helper.
            dialog.showSafely(it.supportFragmentManager, "rate_app_dialog")
          }
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * Always forwards to the presenter, passing null when no toast is wanted; only a missing context
   * is logged and stops the call.
   */
  private fun showFinishThanksToast(isShowFinishThanksToast: Boolean) {
    val context = context
    if (context == null) {
      FirebaseCrashlytics.getInstance().recordException(NullContextException())
      return
    }
    val toastNotification: AppNotificationEntity? = if (isShowFinishThanksToast) {
      appNotificationTipsAndRatingFactory.createToast(context, R.string.rating_v2_tips_paid_and_rate_thanks_message)
    } else {
      null
    }
    presenter.showAppNotification(toastNotification)
  }

  override fun savePresenterState(savedState: Bundle) {
    presenter.saveState(savedState)
  }
  /**
   * The map view is built before the presenter is attached, so an updateMap during loadOrder finds
   * mapView already in place.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    view.findViewById<FrameLayout>(R.id.history_order_info_map_container).run {
      val context = view.context
      val basicVersion = MapServices.findLiteVersion(context)

      val liteMapView = LiteMapView(context, LiteMapViewOptions(basicVersion))
      mapView = liteMapView
      // Inserted at index 0, so the map is drawn beneath the container's other children.
      addView(liteMapView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
      with(liteMapView) {
        isClickable = false
        createMap()
        // The callback can arrive before or after updateMap; onMapReady handles either order.
        getMapAsync { map -> onMapReady(map) }
      }
    }

    // A missing activity or extra gives order id 0; a missing or non-Destination extra gives a
    // null destination.
    val orderId = activity?.intent?.getLongExtra("extra_history_order_id", 0L) ?: 0L
    val destination = activity?.intent?.getSerializableExtra("extra_history_opened_from") as? Destination

    // Attach must happen before loadOrder so the presenter has a view to call back into, and the
    // saved presenter state is restored at the same time.
    presenter.attachView(this, savedPresenterState)
    presenter.loadOrder(orderId, destination)

    updateBottomSpace()

    // Insets arrive asynchronously and can change, so the toolbar and back button positions are
    // reapplied on each dispatch.
    ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets -> onApplyInsets(view, insets) }

    // Centers the map label vertically on the toolbar every time the label's layout changes.
    mapLabel.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> adjustMapLabel(v) }

    // Fallback that releases the postponed transition after 300 ms even if showOrder has not run,
    // so the activity does not stay waiting.
    view.postDelayed({ startSharedElementTransitions(orderId) }, 300)
  }

  /**
   * Animates the container's corner radius from the card radius to 0 on one transition start, then
   * back on the next, switching direction after each start.
   */
  class CardRadiusTransitionListener(fragment: HistoryOrderInfoFragment) : EmptyTransitionListener() {

    /**
     * Read only when the animator is built, so the animator always ends at 0.
     */
    private var last = 0F
    private var forward = true

    /**
     * Read in the constructor, which needs the fragment's resourceUtils to be injected already.
     */
    private val radius = fragment.resourceUtils.getDimension(R.dimen.order_history_card_radius)

    private val radiusAnimator = ValueAnimator.ofFloat(radius, last).apply {
      duration = 300
      interpolator = UiUtils.createEaseInterpolator()
      addUpdateListener { animator ->
        val containerView = fragment.containerView
        // Applies each animated value directly to the fragment's containerView, which must be
        // bound by the time the transition starts.
        RoundedCornerHelper.applyCornerRadius(containerView, animator.animatedValue as Float)
      }
    }

    override fun onTransitionStart(transition: Transition) {
      if (forward) {
        radiusAnimator.start()
      } else {
        radiusAnimator.reverse()
      }
      forward = !forward
    }
  }

  /**
   * The order reference is not used; only the right button shows the loading state.
   */
  override fun setRightButtonLoading(isLoading: Boolean, buttonClickFrom: OrderRef.Plain) {
    rightButton.setLoading(isLoading)
  }

  /**
   * The order reference is not used; only the left button shows the loading state.
   */
  override fun setLeftButtonLoading(isLoading: Boolean, buttonClickFrom: OrderRef.Plain) {
    leftButton.setLoading(isLoading)
  }

  /**
   * Empty bytes leave the current map as it is; otherwise the decoded image replaces the live map,
   * and bytes that cannot be decoded give a null bitmap that clears the image.
   */
  override fun showMapImage(imageBytes: ByteArray) {
    if (imageBytes.isNotEmpty()) {
      mapImage.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size))
      mapImage.setVisible(true)
      mapView?.setVisible(false)
    }
  }

  /**
   * The overlay is attached to the fragment's root view; when no view exists, a NullViewException
   * is recorded instead.
   */
  override fun showOverlayAnimation() {
    val view = view
    if (view == null) {
      FirebaseCrashlytics.getInstance().recordException(NullViewException(this))
      return
    }
    LottieOverlay.create(view).show()
  }

  /**
   * Cancelled orders show only the options; cost, payments and separators appear only for orders
   * that were not cancelled.
   */
  override fun showOrderDetails(order: TGFOrder) {
    showOrderOptions(orderOptionsUtils.collectOptionNames(order.options.optionsIds, order.cityId))
    if (!order.status.isCanceled) {
      showTotalCost(order)
      showPayments(order)
      separatorTop.setVisible(true)
      separatorBottom.setVisible(true)
    }

    // Receipt visibility is set only for completed orders, following order.isOptionBit20; for
    // other statuses it keeps its current state.
    if (order.status.isCompleted) {
      receiptButton.setVisible(order.isOptionBit20)
    }
  }

  /**
   * Posted so that heights reflect the latest layout before the space is computed.
   */
  private fun updateBottomSpace() {
    bottomSpaceView.post {
      updateBottomSpaceHeight()
    }
  }

  private fun setupScrollListeners() {
    scrollView.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
      onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
    }
    scrollView.setOnTouchListener { v: View, event: MotionEvent -> onScrollTouch(v, event) }
  }

  /**
   * Scroll position at which the toolbar is fully hidden and the whole map is in view.
   */
  private val minScroll: Int
    get() = 0

  /**
   * Scroll position at which the toolbar is fully shown; for example, map 600 and toolbar 150 give
   * 450.
   */
  private val maxScroll: Int
    get() = orderMapContainer.height - topToolbarContainer.height

  /**
   * Slides the toolbar in linearly between minScroll and maxScroll and fades the back button out.
   * Example: toolbar 150 and map 600 give a coefficient of 150/450; a scroll of 225 gives a
   * translation of 75 - 150 = -75.
   */
  private fun onScrollChanged(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
    // Puts the map label at the toolbar's elevation while the toolbar moves over it.
    mapLabel.z = topToolbarContainer.z
    // When the map is exactly as tall as the toolbar this divides by zero, but maxScroll is then
    // 0, so every scrollY falls into the first or last branch and the coefficient is never used.
    val scrollBarCoefficient = topToolbarContainer.height / (orderMapContainer.height - topToolbarContainer.height).toFloat()
    val toolbarTranslation = when {
      scrollY <= minScroll -> {
        -1f * topToolbarContainer.height
      }
      scrollY <= maxScroll -> {
        (scrollBarCoefficient * scrollView.scrollY) - topToolbarContainer.height
      }
      else -> {
        0f
      }
    }

    topToolbarContainer.translationY = toolbarTranslation

    val degree = 8.0
    // Ratio of the hidden part of the toolbar: 1 when fully hidden, 0 when fully shown.
    val normalizedRadius = (-topToolbarContainer.translationY) / topToolbarContainer.height
    // The eighth power keeps the back button nearly invisible until the toolbar is almost hidden;
    // a ratio of 0.5 gives about 0.004, while a ratio of 1 gives full opacity.
    val exponential = normalizedRadius.toDouble().pow(degree)
    backButton.alpha = exponential.toFloat()
  }

  // Snaps the scroll to the nearest edge of the map area when the finger is lifted inside it.
  private fun onScrollTouch(v: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_UP &&
      v.scrollY in minScroll..maxScroll
    ) {
      // Integer midpoint of the range; with maxScroll 450 it is 225, so a release at 200 goes to 0
      // and a release at 225 or more goes to 450.
      val hasToScrollDown = v.scrollY < (minScroll + maxScroll) / 2
      val targetScroll = if (hasToScrollDown) minScroll else maxScroll
      scrollView.smoothScrollTo(0, targetScroll)
      // Returning true consumes the up event, so the scroll view does not apply its own fling on
      // top of the snap.
      return true
    }
    return false
  }

  /**
   * Same path as close: the activity's back press handles leaving.
   */
  private fun onBackClick() {
    (activity as? ComponentActivity)?.onBackPressed()
  }

  /**
   * Pushes the toolbar content below the status bar, places the back button K0 from the start and
   * L0 below the top inset, and pads the container bottom by the bottom inset plus 24dp. The
   * bottom space is recomputed because that padding changes the content height.
   */
  private fun onApplyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    topToolbarContainer.setPadding(0, insets.getSystemBarsInsets().top, 0, 0)
    updateBottomSpace()
    val params = backButton.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(K0, insets.getSystemBarsInsets().top + L0, 0, 0)
    backButton.layoutParams = params
    val bottomPadding = insets.getSystemBarsInsets().bottom + dpToPx(24F)
    containerView.setPadding(containerView.paddingLeft, containerView.paddingTop, containerView.paddingRight, bottomPadding)
    return insets
  }

  private fun adjustMapLabel(v: View) {
    // Centers the label on the toolbar; for example, toolbar y 60, height 112 and label height 40
    // give 60 + 56 - 20 = 96. The two halves use integer division.
    val marginTop = toolbar.y + toolbar.height / 2 - v.height / 2
    val mlp = v.layoutParams as? ViewGroup.MarginLayoutParams
    // Changing the margin causes another layout pass and so another call to this listener;
    // updating only when the value differs stops that from repeating.
    if ((mlp?.topMargin ?: 0) != marginTop.toInt()) {
      mapLabel.setMargins(top = marginTop.toInt())
    }
  }

  /**
   * Sets the retry button's top margin to the space left below the content. Example: scroll view
   * 1800 and container 1500 give 300; a container taller than the scroll view gives 0.
   */
  private fun updateToolbarTopMargin() {
    val topMargin = max(0, scrollView.height - containerView.height)
    val params = retryOrderButton.layoutParams as? ViewGroup.MarginLayoutParams
    params?.let {
      val modifiedTopMargin = max(0, topMargin)
      it.topMargin = modifiedTopMargin
    }
  }

  /**
   * Used by backButton, onNavigateBack and the base class; it routes through the activity's back
   * press, so activity back handling applies.
   */
  override fun close() {
    (activity as? ComponentActivity)?.onBackPressed()
  }

  /**
   * Does nothing when no fragment has the tag or when the fragment is not a DialogFragment.
   */
  private fun dismissDialogByTag(fragmentTag: String) {
    (parentFragmentManager.findFragmentByTag(fragmentTag) as? DialogFragment)?.let { DialogUtils.dismissSafely(it) }
  }
}
