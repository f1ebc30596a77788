/*
 * Shows the details of one tracking order in an OrderDetailsView: it takes the order from saved
 * state, from showOrder, from the active-orders repository or, failing those, from an asynchronous
 * order-details request, then binds route, prices, payment, options and passenger. Driver details
 * come from a separately launched coroutine job, and updateOrderState decides what to show from
 * three pieces of shared state: currentDriverInfo, driverInfoJob and driverInfoPending. The job
 * calls back into updateOrderState when it finishes. The lateinit order must be assigned before
 * any bind runs, and start(orderId) must come before start() when no order is already held.
 */
package com.zennomex.presentation.trackingorderdetails.presenter

import android.os.Bundle
import activeorders.ActiveOrdersRepository
import app.address2.AddressFormatter
import addressresources.AddressesResourceUtils
import com.zennomex.R
import com.evernote.android.state.State
import app.orders3.OrderView
import app.datetime.DateFormatUtils as DateFormatter
import app.driver.eta.DriverInteractor
import app.address4.AddressFactory
import app.helpers.DeviceHelper
import order.OrderRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.core.mvp.BasePresenter
import app.options.interactor.OptionsInteractor
import app.payments.presentation.PaymentUtils
import app.phone2.PhoneFormatter
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.places.PlaceSourceType as AddressSource
import tariffs2.TariffsInteractor
import tgf.core.constants.TaximeterType
import tgf.core.constants.TGFServiceGroup
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.options.domain.entity.OptionEntity
import tgf.core.order.domain.entity.TGFOrder
import citytime.TimeZoneResolver
import tracking.order.details.OrderDetailsView
import java.util.Calendar

class TrackingOrderDetailsPresenterImpl(
  private val tariffsInteractor: TariffsInteractor,
  private val priceFormat: PriceFormatter,
  private val addressesResourceUtils: AddressesResourceUtils,
  private val optionsInteractor: OptionsInteractor,
  private val historyOrdersInteractor: OrderRepository,
  private val activeOrdersInteractor: ActiveOrdersRepository,
  private val driversInteractor: DriverInteractor,
  private val appUtils: DeviceHelper,
  private val resourceUtils: ResourceProvider,
  private val timezoneProvider: TimeZoneResolver,
  private val addressFormatter: AddressFormatter
) : BasePresenter<OrderDetailsView>(), OrderView {

  /**
   * Stays 0 until start(orderId) or showOrder sets it, and loadOrder uses it for both the
   * repository lookup and the network request.
   */
  private var orderId: Long = 0
  /**
   * Every bind and getter reads this field, so they run only after showOrder, attachView or
   * loadOrder has assigned it; saveState and start check isInitialized first.
   */
  private lateinit var order: TGFOrder
  /**
   * Persisted by the state saver through the public getter and setter; a non-null value means the
   * driver details can be bound.
   */
  @State
  private var currentDriverInfo: DriverEntity? = null
  /**
   * Handle to the running driver lookup, used to block duplicate launches and to cancel the lookup
   * once the order has no driver.
   */
  private var driverInfoJob: Job? = null
  /**
   * Set when a lookup finished without returning a driver, and consumed by the next
   * updateOrderState so the error is shown once.
   */
  private var driverInfoPending = false

  override fun loadDriverInfo() {
    startDriverInfoLoading()
  }

  override fun saveState(bundle: Bundle) {
    super.saveState(bundle)
    // The order is saved under its own key apart from the @State field, and null is written when
    // no order has been assigned yet.
    bundle.putParcelable(KEY_ORDER, if (::order.isInitialized) order else null)
  }

  override fun onCloseClicked() {
  }

  override fun showOrder(order: TGFOrder) {
    this.order = order
    orderId = order.id
  }

  /**
   * An order already held is bound directly with no request; otherwise loadOrder runs with
   * whatever orderId was recorded.
   */
  override fun start() {
    if (::order.isInitialized) {
      showOrderInfo()
    } else {
      loadOrder()
    }
  }

  /**
   * Only records the id; loading waits until start() is called.
   */
  override fun start(orderId: Long) {
    this.orderId = orderId
  }

  override fun attachView(
    view: OrderDetailsView,
    savedInstanceState: Bundle?
  ) {
    super.attachView(view, savedInstanceState)
    // The order is restored only when the bundle holds one, so a later start() either binds it or
    // falls back to loading.
    savedInstanceState?.getParcelable<TGFOrder>(KEY_ORDER)?.let {
      this.order = it
    }
  }

  override fun onRetryClicked() {
    loadOrder()
  }

  fun setCurrentDriverInfo(currentDriverInfo: DriverEntity?) {
    this.currentDriverInfo = currentDriverInfo
  }

  fun getCurrentDriverInfo(): DriverEntity? = currentDriverInfo

  /**
   * Example: with a driver and no info, the first pass has no job, so it hides the panel and
   * launches one. If the job gets no driver, it sets pending and calls back here while still
   * active. Without the !driverInfoPending check, that callback would fall into the wait branch
   * and the error would never show. With the check, it clears the flag and shows the error.
   */
  private fun updateOrderState() {
    if (hasDriver(order)) {
      if (hasDriverInfo()) {
        showNoDriverState()
      } else {
        if (isDriverInfoLoading() && !driverInfoPending) {
          // do nothing
        } else {
          if (driverInfoPending) {
            driverInfoPending = false
            showDriverInfoLoaded()
          } else {
            hideTrackingPanel()
            startDriverInfoLoading()
          }
        }
      }
    } else {
      // Pending is cleared before cancelling so that an earlier failure cannot surface for an
      // order that no longer has a driver.
      driverInfoPending = false
      clearDriverInfo()
      resetViewState()
      hideTrackingPanel()
      if (isDriverInfoLoading()) {
        cancelDriverInfoLoading()
      }
      onOrderBound()
    }
  }

  private fun resetViewState() {
    presenterView?.setDriverAndCarDetailsVisible(false)
    presenterView?.setDriverPhotoVisibility(false)
    presenterView?.setDriverRatingVisibility(false)
    presenterView?.setCarInfoVisibility(false)
    presenterView?.setCarPlateVisibility(false)
    presenterView?.setArrivalTimeVisible(false)
    presenterView?.setCollectAddressVisible(false)
    presenterView?.setDriverPhoneVisibility(false)
    presenterView?.setDriverChatVisibility(false)
    presenterView?.setDriverBrandingVisibility(false)
  }

  private fun hideTrackingPanel() {
    presenterView?.hideTrackingPanel()
  }

  private fun hidePassengerInfo() {
    presenterView?.setPassengerInfoVisible(false)
    presenterView?.setPassengerNameVisible(false)
    presenterView?.setPassengerPhoneVisible(false)
  }

  /**
   * A null service counts as not a delivery; the result only picks the screen title.
   */
  private fun isDeliveryOrder(order: TGFOrder): Boolean = order.service?.group == TGFServiceGroup.COURIER

  private fun hasDriver(order: TGFOrder) = order.driver != null

  private fun hasDriverInfo() = currentDriverInfo != null

  /**
   * Completed or cancelled jobs report inactive, which allows a new lookup to launch.
   */
  private fun isDriverInfoLoading(): Boolean = driverInfoJob?.isActive == true

  private fun loadOrder() {
    // A hit in the active-orders repository is bound synchronously, and the return skips the
    // loading state entirely.
    activeOrdersInteractor.getOrder(orderId)?.let {
      order = it
      showOrderInfo()
      return
    }
    showLoading()
    // A request that returns no order goes to the error state rather than binding.
    launch {
      val result = historyOrdersInteractor.getOrderDetails(orderId)
      result.order
        ?.let {
          order = it
          showOrderInfo()
        }
        ?: run {
          showOrderLoadError()
        }
    }
  }

  private fun showOrderLoadError() {
    presenterView?.setProgressBarVisibility(false)
    presenterView?.setContentVisible(false)
    // The error text depends on network availability: a generic load failure when online, a
    // connection message when offline.
    if (appUtils.isNetworkAvailable) {
      presenterView?.showRequestError(
        resourceUtils.getString(R.string.common_error),
        resourceUtils.getString(R.string.error_load_order_info_fail)
      )
    } else {
      presenterView?.showRequestError(
        resourceUtils.getString(R.string.error_no_internet_connection),
        resourceUtils.getString(R.string.common_check_internet_connection)
      )
    }
  }

  private fun showLoading() {
    presenterView?.setProgressBarVisibility(true)
    presenterView?.setContentVisible(false)
    presenterView?.hideRequestError()
  }

  /**
   * The progress bar is hidden and the content shown before binding, and binding ends in
   * updateOrderState, which may start a driver lookup.
   */
  private fun showOrderInfo() {
    presenterView?.setProgressBarVisibility(false)
    presenterView?.setContentVisible(true)
    presenterView?.hideRequestError()
    bindOrderViews()
    onCarInfoShown()
    onOrderInfoBound()
  }

  private fun bindOrderViews() {
    bindOrderHeader()
    bindAddresses()
    bindOrderDetails()
    bindPassenger()
    bindComment()
    // This runs last so the driver handling comes after all order fields are bound.
    updateOrderState()
  }

  private fun showNoDriverState() {
    presenterView?.setDriverLoadingVisibility(false)
    presenterView?.hideSnackbar()
    bindDriverInfo()
  }

  private fun bindComment() {
    // Blank or null comment text hides the comments row.
    getCommentText()?.takeIf { it.isNotBlank() }
        ?.let {
          presenterView?.setTariffComments(it)
          presenterView?.setTariffCommentsVisible(true)
          presenterView?.setTariffCommentsVisible(true)
        } ?: run {
      presenterView?.setTariffCommentsVisible(false)
      presenterView?.setTariffCommentsVisible(false)
    }
  }

  private fun bindOrderDetails() {
    // The fastest tariff shows a fixed string resource instead of the repository's tariff name.
    val tariffName =
      if (tariffsInteractor.isFastestTariff(order.tariffId)) resourceUtils.getString(R.string.tariff_detail_fastest_name)
      else tariffsInteractor.getTariffName(order.tariffId)
    val time = formatOrderDate(order.date, order.cityId)
    val price = getPriceText()
    val fixedPrice = getFixedPriceText()
    val paidWaiting = getPaidWaitingText()
    val arrival = getArrivalText()
    val waiting = getWaitingText()
    val options = getOptionsText()
    val startAddressTitle = order.pickUpAddress.getDisplayName(addressFormatter)
    val finishAddressTitle = order.dropOffAddresses.lastOrNull()?.getDisplayName(addressFormatter)
    val paymentType = getPaymentText()

    presenterView?.setTitle(if (isDeliveryOrder(order)) R.string.delivery_order_information_title else R.string.order_info_title)
    presenterView?.setOrderInfoLabelVisible(true)

    // A blank tariff name leaves the view untouched; there is no hide call for it.
    if (!tariffName.isNullOrBlank()) presenterView?.setTariffInfo(tariffName)
    if (!time.isNullOrBlank()) {
      presenterView?.setOrderedTime(time)
      presenterView?.setOrderedTimeVisible(true)
    } else {
      presenterView?.setOrderedTimeVisible(false)
    }
    if (paymentType.isNotBlank()) {
      presenterView?.setPaymentMethod(paymentType)
      presenterView?.setPaymentVisible(true)
    } else {
      presenterView?.setPaymentVisible(false)
    }

    if (price.isNotBlank()) {
      presenterView?.setOrderPrice(price)
      presenterView?.setOrderPriceVisible(true)
    } else {
      presenterView?.setOrderPriceVisible(false)
    }
    if (fixedPrice.isNotBlank()) {
      presenterView?.setOrderTotalPrice(fixedPrice)
      presenterView?.setOrderTotalPriceVisible(true)
    } else {
      presenterView?.setOrderTotalPriceVisible(false)
    }
    if (!paidWaiting.isNullOrBlank()) {
      presenterView?.setWaitPrice(paidWaiting)
      presenterView?.setWaitPriceVisible(true)
    } else {
      presenterView?.setWaitPriceVisible(false)
    }
    if (!arrival.isNullOrBlank()) {
      presenterView?.setArrivalCost(arrival)
      presenterView?.setArrivalCostVisibility(true)
    } else {
      presenterView?.setArrivalCostVisibility(false)
    }
    if (!waiting.isNullOrBlank()) {
      presenterView?.setWaitingCost(waiting)
      presenterView?.setWaitingCostVisibility(true)
    } else {
      presenterView?.setWaitingCostVisibility(false)
    }
    if (!options.isNullOrBlank()) {
      presenterView?.setTariffOptions(options)
      presenterView?.setTariffOptionsVisible(true)
    } else {
      presenterView?.setTariffOptionsVisible(false)
    }

    // Promo code, bonuses and tips are always hidden on this screen.
    presenterView?.setPromoCodeVisibility(false)
    presenterView?.setBonusesVisibility(false)
    presenterView?.setTipsVisibility(false)
  }

  private fun bindOrderHeader() {
  }

  private fun bindPassenger() {
    bindPassengerFromOrder()
  }

  private fun bindPassengerInfo(
    passengerPhone: String?,
    passengerName: String?,
    passengerNameTitleRes: Int,
    showPassengerInfoLabel: Boolean
  ) {
    // The blank check runs on the formatted phone, not the raw input.
    val phone = PhoneFormatter.formatPhone(passengerPhone)
    val hasPassengerName = !passengerName.isNullOrBlank()
    val hasPassengerPhone = phone.isNotBlank()
    // When both name and phone are present, both rows are shown. When only the name is present,
    // the phone row is hidden. When the name is blank, the phone row is shown even if the
    // formatted phone is blank.
    if (hasPassengerName && hasPassengerPhone) {
      presenterView?.setPassengerInfoVisible(showPassengerInfoLabel)
      presenterView?.setPassengerNameTitle(passengerNameTitleRes)
      presenterView?.setPassengerName(passengerName!!)
      presenterView?.setPassengerNameVisible(true)
      presenterView?.setPassengerPhone(phone)
      presenterView?.setPassengerPhoneVisible(true)
    } else
      if (hasPassengerName) {
        if (phone.isNotBlank()) {
          hidePassengerInfo()
        } else {
          presenterView?.setPassengerInfoVisible(showPassengerInfoLabel)
          presenterView?.setPassengerName(passengerName!!)
          presenterView?.setPassengerNameVisible(true)
          presenterView?.setPassengerPhoneVisible(false)
        }
      } else {
        presenterView?.setPassengerInfoVisible(showPassengerInfoLabel)
        presenterView?.setPassengerNameVisible(false)
        presenterView?.setPassengerPhone(phone)
        presenterView?.setPassengerPhoneVisible(true)
      }
  }

  private fun bindAddresses() {
    order.pickUpAddress.let { from ->
      val to = order.dropOffAddresses

      // With no drop-offs, a single destination is built from the pickup location, so showRoute
      // always gets at least one destination.
      if (to.isNotEmpty()) {
        presenterView?.showRoute(from, to)
      } else {
        presenterView?.showRoute(
          from,
          listOf(
            AddressFactory.createAddress(
              from.location,
              addressesResourceUtils,
              AddressSource.SEARCH
            )
          )
        )
      }
    }
  }

  private fun bindPassengerFromOrder() {
    // An order without passenger data hides the whole passenger block.
    order.passenger?.let { passengerData ->
      bindPassengerInfo(
        passengerData.phone,
        passengerData.name,
        R.string.common_name,
        true
      )
    } ?: run { hidePassengerInfo() }
  }

  private fun onOrderBound() {
  }

  private fun getArrivalText(): String? {
    // Example: a pickup price of 0 gives null and hides the arrival-cost row, while 150 gives the
    // city-formatted price.
    return order.price.paidPickupPrice
        .takeIf { it > 0 }
        ?.let { priceFormat.formatPriceForCity(it, order.cityId) }
  }

  private fun getWaitingText(): String? {
    return order.price.paidWaitingPrice
        .takeIf { it > 0 }
        ?.let { priceFormat.formatPriceForCity(it, order.cityId) }
  }

  private fun getDriverArrivalText(): String? {
    return null
  }

  private fun getPriceText(): String {
    // Any taximeter type other than NONE shows the by-counter text and no amount.
    val taximeterType = order.taximeterType
    if (taximeterType != TaximeterType.NONE) {
      return resourceUtils.getString(R.string.order_info_by_counter)
    }

    val fixedPrice = order.secondPayment
    // With a second payment, the text has two lines: the first-payment price, then the
    // second-payment price. Otherwise it is the total price.
    return if (fixedPrice != null) {
      "${priceFormat.formatPriceForCity(order.price.firstPaymentPrice, order.cityId)}\n" +
          priceFormat.formatPriceForCity(order.price.secondPaymentPrice, order.cityId)
    } else {
      priceFormat.formatPriceForCity(order.price.totalPrice, order.cityId)
    }
  }

  private fun getFixedPriceText(): String {
    val taximeterType = order.taximeterType
    // The total appears only for NONE with a second payment; every other case returns an empty
    // string, which hides the row. Example: a metered order shows "by counter" as its price and no
    // total.
    return if (taximeterType == TaximeterType.NONE) {
      order.secondPayment
          ?.let { priceFormat.formatPriceForCity(order.price.totalPrice, order.cityId) }
          .orEmpty()
    } else {
      ""
    }
  }

  private fun getAddressInfo(): String? {
    return order.pickUpAddress.getFullText(addressFormatter)
  }

  private fun getCarInfo(): String? {
    return null
  }

  private fun getPaymentText(): String {
    val orderPaymentName = PaymentUtils.getHistoryPaymentName(order.payment, resourceUtils)

    // A second payment adds its name on a new line, matching the two-line price text.
    return order.secondPayment
        ?.let {
          val fixedPriceName = PaymentUtils.getHistoryPaymentName(it, resourceUtils)
          return@let "$orderPaymentName\n$fixedPriceName"
        } ?: orderPaymentName
  }

  private fun getOptionsText(): String? {
    // Option ids the interactor cannot resolve for the city are dropped; if none resolve, null
    // hides the row.
    val options = order.options.optionsIds
        .mapNotNull { optionId -> optionsInteractor.findOption(optionId, order.cityId) }

    if (options.isNotEmpty()) {
      return options.joinToString(separator = ", ") { getOptionName(it) }
    }
    return null
  }

  private fun getOptionName(option: OptionEntity): CharSequence = option.name

  private fun getCommentText(): String? {
    return null
  }

  private fun getOnWayTimeText(): String? {
    return null
  }

  private fun getPaidWaitingText(): String? {
    val paidWaitingTime = order.price.paidWaitingMinutes
    val paidWaitingCost = order.price.paidWaitingPrice
    // Both the minutes and the cost must be positive. The mask receives the formatted price first,
    // then the plural minutes text.
    return if (paidWaitingTime > 0 && paidWaitingCost > 0) {
      val time =
        resourceUtils.getPluralString(R.plurals.time_minutes_through_plural, paidWaitingTime)
      val formattedPriceForCity = priceFormat.formatPriceForCity(paidWaitingCost, order.cityId)
      resourceUtils.getFormattedString(
        R.string.order_info_paid_waiting_mask,
        formattedPriceForCity,
        time
      )
    } else {
      null
    }
  }

  private fun formatOrderDate(
    date: Calendar,
    cityId: Int
  ): String? {
    // The time is formatted in the order's city timezone using the app's locale.
    val timeZone = timezoneProvider.timeZoneForCity(cityId)
    return DateFormatter.formatTime(date, timeZone, resourceUtils.getLocale())
  }

  /**
   * Reached after a lookup finished without a driver; it shows the view's driver-info error.
   */
  private fun showDriverInfoLoaded() {
    presenterView?.showDriverInfoError()
  }

  private fun startDriverInfoLoading() {
    // A lookup is launched only for an order with a driver, and never while a previous job is still
    // active.
    order.driver
        ?.let { orderDriver ->
          orderDriver.id
              ?.let { orderDriverName ->
                if (driverInfoJob?.isActive == true) return
                // The job is stored before it completes. Its callbacks into updateOrderState run
                // while it is still active, which is why the pending flag overrides the active
                // check there.
                driverInfoJob = launch {
                  val orderCode = order.id
                  // A missing driver type is sent as 0 and a missing car id as an empty string.
                  val driverCode = order.driver?.type ?: 0
                  val carUniqueNumber = order.car?.id
                  val result = driversInteractor.getDriver(
                    orderCode,
                    orderDriverName,
                    driverCode,
                    carUniqueNumber.orEmpty()
                  )
                  result.driver?.let {
                    // The driver is stored before the state update, so hasDriverInfo is true and
                    // the driver details get bound.
                    setCurrentDriverInfo(it)
                    updateOrderState()
                  } ?: run {
                    driverInfoPending = true
                    updateOrderState()
                  }
                }
              }
        }
  }

  private fun cancelDriverInfoLoading() {
    // This only cancels the job; the caller clears the pending flag.
    driverInfoJob?.cancel()
  }

  private fun onCarInfoShown() {
  }

  private fun onOrderInfoBound() {
  }

  private fun bindDriverInfo() {
    // The view receives the driver info even when it is null; the detail rows below are set only
    // when it is non-null.
    presenterView?.showDriverInfo(currentDriverInfo)
    if (currentDriverInfo != null) {
      val carInfo = getCarInfo()
      val driverArrival = getDriverArrivalText()
      val onWayTime = getOnWayTimeText()
      val address = getAddressInfo()
      presenterView?.setDriverRatingVisibility(false)
      presenterView?.setDriverRatingVisibility(false)

      carInfo
          ?.takeIf { it.isNotBlank() }
          ?.let {
            presenterView?.setCarInfo(it)
            presenterView?.setCarInfoVisibility(true)
          } ?: run { presenterView?.setCarInfoVisibility(false) }

      presenterView?.setCarPlateVisibility(false)

      // The arrival row prefers the driver-arrival text, then the on-way time, and hides when both
      // are blank.
      if (!driverArrival.isNullOrBlank()) {
        presenterView?.setArrivalTimeTitle(resourceUtils.getString(R.string.order_info_parameters_arrival_at))
        presenterView?.setArrivalTimeSubtitle(driverArrival)
        presenterView?.setArrivalTimeVisible(true)
      } else if (!onWayTime.isNullOrBlank()) {
        presenterView?.setArrivalTimeTitle(resourceUtils.getString(R.string.order_info_parameters_on_way_time))
        presenterView?.setArrivalTimeSubtitle(onWayTime)
        presenterView?.setArrivalTimeVisible(true)
      } else {
        presenterView?.setArrivalTimeVisible(false)
      }
      // The pickup address's full text is used as the collect address.
      if (!address.isNullOrBlank()) {
        presenterView?.setCollectAddressSubtitle(address)
        presenterView?.setCollectAddressVisible(true)
      } else {
        presenterView?.setCollectAddressVisible(false)
      }
      presenterView?.setDriverPhoneVisibility(false)
      presenterView?.setDriverChatVisibility(false)
      presenterView?.setDriverBrandingVisibility(false)
    }
  }

  private fun clearDriverInfo() {
    // This only clears the field; resetViewState resets the matching views.
    currentDriverInfo = null
  }

  companion object {
    /**
     * Shared by saveState and attachView so that a saved order is found again on restore.
     */
    private const val KEY_ORDER = "key_order"
  }
}
