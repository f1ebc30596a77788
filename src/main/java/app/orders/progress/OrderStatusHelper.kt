/*
 * Builds the texts, progress timeline and cancel dialog for an active order from a TGFOrder and
 * its optional live OrderStateEntity. waitingOrArrivalText and statusText choose localized strings
 * by order status, waiting state and ETA, and cancelAlert chooses the cancel dialog wording.
 * statusText for accepted orders and progressSchedule both get the search start from
 * resolveStartTime. That start is cached in memory and written to AppPreferences when no stored
 * value exists, so the assigning messages and the progress bar count from the same moment.
 * progressSchedule turns a city-configured duration into decelerating percent steps.
 */
package app.orders.progress

import android.view.animation.DecelerateInterpolator
import app.configuration.CitySettingsInteractor
import app.core3.ResourceProvider
import app.datetime2.DatePatterns
import app.datetime2.DurationFormatter
import app.device.PriceFormatter
import app.notification.push.ConfirmDialogData
import app.settings.AppPreferences
import app.time.NtpClock as ServerTimeClock
import com.zennomex.R
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderFreeWaiting
import tgf.core.order.domain.entity.active.OrderPaidWaiting
import tgf.core.order.domain.entity.active.OrderStateEntity
import tgf.core.order.domain.entity.active.OrderWaitingDisabled

object OrderStatusHelper {

  @JvmStatic
  fun waitingOrArrivalText(
    order: TGFOrder,
    state: OrderStateEntity?,
    resourceUtils: ResourceProvider,
    priceFormat: PriceFormatter,
  ) : String? {
    // Returns null while the driver is still on another order, and for any status other than
    // driver arrived or on way.
    if (state?.isDriverOnAnotherOrder == true) return null
    if (!order.status.isDriverArrived && !order.status.isOnWay)
      return null
    // A waiting state takes priority over the arrival time, and a disabled or missing one falls
    // through to it. Free waiting clamps leftMinutes with max(1, ...), so 0 or a negative value
    // still reads as one minute.
    when (val waitingState = state?.waitingState) {
      is OrderWaitingDisabled, null -> Unit
      is OrderFreeWaiting -> return resourceUtils.getFormattedString(
        R.string.orders_waiting_free_time,
        resourceUtils.getQuantityString(R.plurals.time_minutes_plural, max(1, waitingState.leftMinutes))
      )
      is OrderPaidWaiting -> return if (waitingState.minutes > 0) resourceUtils.getFormattedString(
        R.string.orders_waiting_paid_time,
        "${DurationFormatter.formatDurationCompact(waitingState.minutes,
          resourceUtils
        )} - ${priceFormat.formatPriceForCity(waitingState.price, order.cityId)}"
      ) else {
        // Paid waiting with zero minutes still shows the paid label, with an empty duration and
        // price part.
        resourceUtils.getFormattedString(R.string.orders_waiting_paid_time, "")
      }
      // any other waiting state falls through to the arrival time
      else -> Unit
    }
    // The arrival clock time is only shown on the way. For example, an ETA of 12 minutes at a
    // server time of 10:03 formats 10:15.
    if (order.status.isOnWay) {
      val eta = state?.eta
      if (eta != null) {
        // Uses the NTP-based server clock rather than the device clock, and the time zone of
        // order.date, so the shown time follows the order and not the device.
        val calendar = Calendar.getInstance().apply {
          timeZone = order.date.timeZone
          timeInMillis =
            ServerTimeClock.currentTimeMillis() + TimeUnit.MINUTES.toMillis(eta.minutes.toLong())
        }
        val formattedETA = DatePatterns.timeFormat.format(calendar, calendar.timeZone)
        return resourceUtils.getFormattedString(R.string.orders_arrival, formattedETA)
      }
    }
    // Reached with no ETA, or when the driver has arrived and no waiting is active.
    return null
  }


  @JvmStatic
  fun statusText(
    order: TGFOrder,
    state: OrderStateEntity?,
    resourceUtils: ResourceProvider,
    appPrefs: AppPreferences,
  ): String? {
    return when (val orderStatus = order.status) {
      is OrderStatus.ACCEPTED -> {
        val startTime = resolveStartTime(order.orderId, appPrefs)
        // Elapsed time uses the device clock, as the stored start timestamp does, so both sides of
        // the subtraction match.
        val time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime)
        assigningText(time, resourceUtils)
      }

      is OrderStatus.DRIVER_ASSIGNED -> {
        val eta = state?.eta
        // coerceAtLeast(1) keeps an ETA of 0 from reading as zero minutes.
        if (eta != null) {
          resourceUtils.getFormattedString(
            R.string.orders_driver_will_arrive_in_time,
            DurationFormatter.formatDurationCompact(eta.minutes.coerceAtLeast(1), resourceUtils)
          )
        } else {
          resourceUtils.getString(R.string.orders_driver_coming_to_you)
        }
      }

      is OrderStatus.DRIVER_ARRIVED -> {
        return resourceUtils.getString(R.string.orders_driver_arrived)
      }

      is OrderStatus.ON_WAY -> {
        val eta = state?.eta
        // Same clamp as the assigned case, so an ETA of 0 shows one minute.
        if (eta != null) {
          resourceUtils.getFormattedString(
            R.string.order_eta,
            DurationFormatter.formatDurationCompact(eta.minutes.coerceAtLeast(1), resourceUtils)
          )
        } else {
          resourceUtils.getString(R.string.order_on_way)
        }
      }

      is OrderStatus.COMPLETED -> null
      is OrderStatus.CANCELED -> null
    }
  }

  /**
   * Thresholds are checked from largest to smallest and the first match wins. They are 10 s apart
   * up to 70 s and 20 s apart after that. For example, 95 s matches 1:30 and gives
   * check_the_nearest. From 4:30 on, the text stays at offer_drivers. A negative value, from a
   * start time later than now, falls back to looking_for_cars.
   */
  private fun assigningText(secs: Long, resourceUtils: ResourceProvider): String {
    return when {
      secs >= 4 * 60 + 30 -> resourceUtils.getString(R.string.orders_driver_assigning_offer_drivers)
      secs >= 4 * 60 + 10 -> resourceUtils.getString(R.string.orders_driver_assigning_check_the_nearest)
      secs >= 3 * 60 + 50 -> resourceUtils.getString(R.string.orders_driver_assigning_looking_for_cars)
      secs >= 3 * 60 + 30 -> resourceUtils.getString(R.string.orders_driver_assigning_continue_to_search)
      secs >= 3 * 60 + 10 -> resourceUtils.getString(R.string.orders_driver_assigning_trying_again)
      secs >= 2 * 60 + 50 -> resourceUtils.getString(R.string.orders_driver_assigning_looking_for_more_drivers)
      secs >= 2 * 60 + 30 -> resourceUtils.getString(R.string.orders_driver_assigning_look_further)
      secs >= 2 * 60 + 10 -> resourceUtils.getString(R.string.orders_driver_assigning_looking_for_cars)
      secs >= 1 * 60 + 50 -> resourceUtils.getString(R.string.orders_driver_assigning_offer_drivers)
      secs >= 1 * 60 + 30 -> resourceUtils.getString(R.string.orders_driver_assigning_check_the_nearest)
      secs >= 1 * 60 + 10 -> resourceUtils.getString(R.string.orders_driver_assigning_looking_for_cars)
      secs >= 60 -> resourceUtils.getString(R.string.orders_driver_assigning_looking_for_more)
      secs >= 50 -> resourceUtils.getString(R.string.orders_driver_assigning_one_moment)
      secs >= 40 -> resourceUtils.getString(R.string.orders_driver_assigning_looking_for_drivers)
      secs >= 30 -> resourceUtils.getString(R.string.orders_driver_assigning_looking_for_cars)
      secs >= 20 -> resourceUtils.getString(R.string.orders_driver_assigning_offer_drivers)
      secs >= 10 -> resourceUtils.getString(R.string.orders_driver_assigning_check_the_nearest)
      secs >= 0 -> resourceUtils.getString(R.string.orders_driver_assigning_looking_for_cars)
      else -> resourceUtils.getString(R.string.orders_driver_assigning_looking_for_cars)
    }
  }


  /**
   * In-memory cache of search start times by order id, shared by statusText and progressSchedule.
   */
  private val startTimes = mutableMapOf<Long, Long>()

  /**
   * On the first call for an order, reads the persisted timestamp or stores the current time when
   * none exists. Later calls return the cached value without touching preferences.
   */
  private fun resolveStartTime(orderId: Long, appPrefs: AppPreferences): Long {
    return if (!startTimes.contains(orderId)) {
      val storedTime = appPrefs.getStartSelectionTimestamp(orderId)
      val startTime = storedTime ?: System.currentTimeMillis()
      if (storedTime == null) {
        appPrefs.addStartSelectionTimestamp(orderId, startTime)
      }
      startTimes[orderId] = startTime
      startTime
    } else {
      startTimes[orderId] ?: System.currentTimeMillis()
    }
  }


  /**
   * A single step that reaches 100 percent at 150 ms.
   */
  private val defaultSteps = listOf(
    ProgressSchedule.ProgressStep(100, 150)
  )

  fun progressSchedule(
    order: TGFOrder,
    citySettingsInteractor: CitySettingsInteractor,
    appPrefs: AppPreferences
  ): ProgressSchedule {
    val startTime = resolveStartTime(order.orderId, appPrefs)
    // The city setting is in seconds and is converted to milliseconds, so 120 becomes 120000. It
    // falls back to five minutes when the settings or the value are missing.
    val durationMillis: Long = citySettingsInteractor.getSettings()
      ?.radarSelectionShowSonarSec?.toLong()?.times(1000L) ?: 5 * 60000L
    // the end timestamp always uses the five-minute window, only the steps follow the city setting
    val endTime = startTime + 5 * 60000L
    val steps = buildSteps(durationMillis)
    // The shimmer starts at offset 0, together with the steps.
    return ProgressSchedule(startTime, endTime, 0, steps)
  }


  /**
   * Adds one step every 10 s. Its percent is the DecelerateInterpolator value 1-(1-t)^2, where t
   * is the elapsed fraction of the duration. For 30000 ms this gives (0, 0), (55, 10000), (88,
   * 20000) and finally (100, 30000).
   */
  private fun buildSteps(progressMaxTimeMillis: Long): List<ProgressSchedule.ProgressStep> {
    val steps: MutableList<ProgressSchedule.ProgressStep> = mutableListOf()
    val progressInterpolator = DecelerateInterpolator()
    var timeMillis = 0L
    while (timeMillis < progressMaxTimeMillis) {
      val interpolation =
        progressInterpolator.getInterpolation(timeMillis / progressMaxTimeMillis.toFloat())
      steps.add(ProgressSchedule.ProgressStep((interpolation * 100).toInt(), timeMillis))
      timeMillis += 10 * 1000L
      // The first tick at or past the duration adds a closing step, so the list reaches the end of
      // the duration.
      if (timeMillis >= progressMaxTimeMillis) {
        val finishInterpolation =
          progressInterpolator.getInterpolation(timeMillis / progressMaxTimeMillis.toFloat())
        steps.add(
          ProgressSchedule.ProgressStep(
            (finishInterpolation * 100).toInt(),
            timeMillis
          )
        )
      }
    }
    // A zero or negative duration skips the loop and yields a single 100 percent step at that
    // time.
    if (steps.isEmpty()) {
      steps.add(ProgressSchedule.ProgressStep(100, progressMaxTimeMillis))
    }
    return steps
  }


  /**
   * Branches are checked in order: an upcoming order first, then a driver who has arrived, then
   * any other with-driver status. Everything else, including a null order, gets the searching
   * wording. The ETA title passes minutes unclamped, so 0 is formatted as is.
   */
  fun cancelAlert(
    order: TGFOrder?,
    state: OrderStateEntity?,
    resourceUtils: ResourceProvider
  ): ConfirmDialogData {
    if (order?.status?.isUpcomingOrder == true) {
      return ConfirmDialogData(
        title = resourceUtils.getString(R.string.alerts_cancel_order_car_arrive_at_specitic_time_title),
        description = resourceUtils.getString(R.string.alerts_cancel_order_subtitle),
        positiveButtonText = resourceUtils.getString(R.string.order_cancel),
        negativeButtonText = resourceUtils.getString(R.string.trip_cancelation_no_i_wait_car)
      )
    } else if (order?.status?.isDriverArrived == true) {
      return ConfirmDialogData(
        title = resourceUtils.getString(R.string.alerts_cancel_order_car_arrived_title),
        description = resourceUtils.getString(R.string.alerts_cancel_order_subtitle),
        positiveButtonText = resourceUtils.getString(R.string.order_cancel),
        negativeButtonText = resourceUtils.getString(R.string.trip_cancelation_no_i_will_go)
      )
    } else if (order?.status?.isWithDriver == true) {
      return ConfirmDialogData(
        title = state?.eta?.let { eta ->
          resourceUtils.getFormattedString(
            R.string.alerts_cancel_order_car_arrive_in_title,
            DurationFormatter.formatDurationCompact(eta.minutes, resourceUtils)
          )
        } ?: resourceUtils.getString(R.string.alerts_cancel_order_car_going_title),
        description = resourceUtils.getString(R.string.alerts_cancel_order_subtitle),
        positiveButtonText = resourceUtils.getString(R.string.order_cancel),
        negativeButtonText = resourceUtils.getString(R.string.trip_cancelation_no_i_wait_car)
      )
    } else {
      return ConfirmDialogData(
        title = resourceUtils.getString(R.string.alerts_cancel_order_car_searching_title),
        description = resourceUtils.getString(R.string.alerts_cancel_order_subtitle),
        positiveButtonText = resourceUtils.getString(R.string.order_cancel),
        negativeButtonText = resourceUtils.getString(R.string.trip_cancelation_continue_searching)
      )
    }
  }

}
