/*
 * Builds the user-facing texts for an active taxi order from its status and live state: the
 * waiting or arrival line, the driver-status headline, the texts of the cancel confirmation
 * dialog, and a progress timeline shown while a driver is being searched for. Every entry point is
 * stateless apart from startTimeByOrderId, an in-memory cache of when driver search began per
 * order, backed by AppPreferences. getDriverStatusText and buildTimeline both read that start time
 * through getOrderStartTime, so the rotating search messages and the progress bar count from the
 * same moment. That moment holds across app restarts.
 */
package app.order.status

import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import app.notification.push.ConfirmDialogData as CancelAlert
import app.configuration.CitySettingsInteractor
import app.time.NtpClock
import com.zennomex.R
import app.datetime.DurationFormatter
import app.datetime.PatternFormats
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max
import app.order.status.ProgressTimeline.ProgressStep
import app.settings.AppPreferences
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import tgf.core.constants.OrderStatus
import tgf.core.drivers.domain.entity.ETAEntity
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderFreeWaiting
import tgf.core.order.domain.entity.active.OrderPaidWaiting
import tgf.core.order.domain.entity.active.OrderStateEntity
import tgf.core.order.domain.entity.active.OrderWaitingDisabled

object OrderTextFormatter {
	private val defaultSteps = listOf(
		ProgressStep(
			100,
			150
		)
	)
	/**
	 * Per-order search start in epoch millis, filled lazily by getOrderStartTime and never cleared
	 * here.
	 */
	private val startTimeByOrderId: MutableMap<Long, Long> = HashMap<Long, Long>()
	@JvmStatic
    fun getWaitingText(
        order: TGFOrder,
        orderStateEntity: OrderStateEntity?,
        rh: ResourceProvider,
        priceFormatter: PriceFormatter
    ): String? {
        // Returns null when the driver is still busy with another trip, or when the order is
        // neither at the pickup nor under way.
        if (orderStateEntity != null && orderStateEntity.isDriverOnAnotherOrder) {
            return null
        }
        if (!order.status.isDriverArrived && !order.status.isOnWay) {
            return null
        }

        val waitingState = orderStateEntity?.waitingState
        // Only free and paid waiting produce text here; a missing, disabled or other waiting state
        // falls through to the arrival-time branch below.
        if (waitingState != null && waitingState !is OrderWaitingDisabled) {
            if (waitingState is OrderFreeWaiting) {
                // Clamped so that a last partial minute (0 left) still reads as one minute.
                val minutes = max(
                    1,
                    waitingState.leftMinutes
                )
                return rh.getFormattedString(
                    R.string.orders_waiting_free_time, rh.getPluralString(
                        R.plurals.time_minutes_plural,
                        minutes
                    )
                )
            }
            if (waitingState is OrderPaidWaiting) {
                // Paid waiting with zero minutes still shows the label, but with an empty duration
                // and no price.
                return if (waitingState.minutes > 0) {
                    rh.getFormattedString(
                        R.string.orders_waiting_paid_time,
                        DurationFormatter.formatDurationLong(waitingState.minutes, rh) + " - " + priceFormatter.formatPriceForCity(
                            waitingState.price,
                            order.cityId
                        )
                    )
                } else {
                    rh.getFormattedString(R.string.orders_waiting_paid_time, "")
                }
            }
        }
        if (order.status.isOnWay) {
            var eta: ETAEntity? = null
            if (orderStateEntity != null) {
                eta = orderStateEntity.eta
            }
            if (eta != null) {
                // Arrival clock time is NTP-corrected now plus the ETA, shown in the order's own
                // time zone; e.g. now 14:05 and an ETA of 12 minutes gives 14:17.
                val calendar =
                    Calendar.getInstance().apply { timeInMillis = NtpClock.currentTimeMillis() + TimeUnit.MINUTES.toMillis(eta.minutes.toLong()) }
                calendar.timeZone = order.date.timeZone
                return rh.getFormattedString(
                    R.string.orders_arrival,
                    PatternFormats.timePattern.format(calendar, calendar.timeZone)
                )
            }
        }
        return null
    }

	@JvmStatic
	fun getDriverStatusText(
		order: TGFOrder,
		orderStateEntity: OrderStateEntity?,
		rh: ResourceProvider,
		appPreferences: AppPreferences
	): String? {
        // The when is used as an expression with no else, so every OrderStatus case must have a
        // branch here.
        return when (order.status) {
            is OrderStatus.ACCEPTED -> {
                val startTimeMillis = getOrderStartTime(order.id, appPreferences)
                // Elapsed search time uses the device clock, the same clock that getOrderStartTime
                // uses when it records a new start.
                val currentTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTimeMillis)
                return getAssigningText(currentTimeSeconds, rh)
            }
            is OrderStatus.DRIVER_ASSIGNED -> {
                val eta = orderStateEntity?.eta
                return if (eta != null) {
                    rh.getFormattedString(
                        R.string.orders_driver_will_arrive_in_time,
                        DurationFormatter.formatDurationLong(max(eta.minutes, 1), rh)
                    )
                } else {
                    rh.getString(R.string.orders_driver_coming_to_you)
                }
            }
            is OrderStatus.DRIVER_ARRIVED -> {
                return rh.getString(R.string.orders_driver_arrived)
            }
            is OrderStatus.ON_WAY -> {
                val eta = orderStateEntity?.eta
                return if (eta != null) {
                    rh.getFormattedString(
                        R.string.order_eta,
                        DurationFormatter.formatDurationLong(max(eta.minutes, 1), rh)
                    )
                } else {
                    rh.getString(R.string.order_on_way)
                }
            }
            is OrderStatus.COMPLETED, is OrderStatus.CANCELED -> {
                return null
            }
        }
    }

	/**
	 * Thresholds are checked from the highest down, so the first match wins: 95 seconds gives the
	 * 90 branch and 15 seconds gives the 10 branch. Messages rotate every 10 to 20 seconds and
	 * stay fixed from 270 seconds on. A negative value, for example after the device clock moved
	 * backwards, falls to the same text as 0.
	 */
	private fun getAssigningText(secs: Long, rh: ResourceProvider): String =
		when {
			secs >= 270 -> {
				rh.getString(R.string.orders_driver_assigning_offer_drivers)
			}

			secs >= 250 -> {
				rh.getString(R.string.orders_driver_assigning_check_the_nearest)
			}

			secs >= 230 -> {
				rh.getString(R.string.orders_driver_assigning_looking_for_cars)
			}

			secs >= 210 -> {
				rh.getString(R.string.orders_driver_assigning_continue_to_search)
			}

			secs >= 190 -> {
				rh.getString(R.string.orders_driver_assigning_trying_again)
			}

			secs >= 170 -> {
				rh.getString(R.string.orders_driver_assigning_looking_for_more_drivers)
			}

			secs >= 150 -> {
				rh.getString(R.string.orders_driver_assigning_look_further)
			}

			secs >= 130 -> {
				rh.getString(R.string.orders_driver_assigning_looking_for_cars)
			}

			secs >= 110 -> {
				rh.getString(R.string.orders_driver_assigning_offer_drivers)
			}

			secs >= 90 -> {
				rh.getString(R.string.orders_driver_assigning_check_the_nearest)
			}

			secs >= 70 -> {
				rh.getString(R.string.orders_driver_assigning_looking_for_cars)
			}

			secs >= 60 -> {
				rh.getString(R.string.orders_driver_assigning_looking_for_more)
			}

			secs >= 50 -> {
				rh.getString(R.string.orders_driver_assigning_one_moment)
			}

			secs >= 40 -> {
				rh.getString(R.string.orders_driver_assigning_looking_for_drivers)
			}

			secs >= 30 -> {
				rh.getString(R.string.orders_driver_assigning_looking_for_cars)
			}

			secs >= 20 -> {
				rh.getString(R.string.orders_driver_assigning_offer_drivers)
			}

			secs >= 10 -> {
				rh.getString(R.string.orders_driver_assigning_check_the_nearest)
			}

			secs >= 0 -> {
				rh.getString(R.string.orders_driver_assigning_looking_for_cars)
			}

			else -> {
				rh.getString(R.string.orders_driver_assigning_looking_for_cars)
			}
		}

	/**
	 * Looks in the memory cache first, then in preferences. If neither has a value, it records the
	 * current time in both, so later calls for the same order return the same start.
	 */
	private fun getOrderStartTime(orderId: Long, appPreferences: AppPreferences): Long {
		return if (startTimeByOrderId.containsKey(orderId)) {
			startTimeByOrderId[orderId]
		} else {
			val startSelectionTimestamp = appPreferences.getStartSelectionTimestamp(orderId)
			val startTime = startSelectionTimestamp ?: System.currentTimeMillis()
			// The timestamp is written back only when none was stored, so that an existing start
			// is never moved forward.
			if (startSelectionTimestamp == null) {
				appPreferences.addStartSelectionTimestamp(orderId, startTime)
			}
			startTimeByOrderId[orderId] = startTime
			startTime
		} ?: System.currentTimeMillis()
	}

	/**
	 * Samples a decelerating curve every 10 seconds, so the percent climbs fast at first and
	 * slowly near the end. For 300000 ms the loop adds 30 steps from 0 to 290000, then a final
	 * step at 300000 at 100 percent. A zero or negative length skips the loop, and the fallback
	 * adds a single 100 percent step.
	 */
	private fun buildProgressSteps(progressMaxTimeMillis: Long): List<ProgressStep> {
		val steps: MutableList<ProgressStep> = ArrayList()
		val interpolator: Interpolator = DecelerateInterpolator()
		var time: Long = 0
		while (time < progressMaxTimeMillis) {
			val progressPercent = (interpolator.getInterpolation(
				time.toFloat() / progressMaxTimeMillis.toFloat()
			) * 100).toInt()
			steps.add(ProgressStep(progressPercent, time))
			time += 10000
			// The step at or past the end is added once, when time first reaches or passes the
			// limit, and the loop then stops.
			if (time >= progressMaxTimeMillis) {
				val nextProgressPercent = (interpolator.getInterpolation(
					time.toFloat() / progressMaxTimeMillis.toFloat()
				) * 100).toInt()
				steps.add(ProgressStep(nextProgressPercent, time))
			}
		}
		if (steps.isEmpty()) {
			steps.add(ProgressStep(100, progressMaxTimeMillis))
		}
		return steps
	}

	/**
	 * The checks run in this order: upcoming, then driver arrived, then with a driver. A null
	 * order or status matches none of them and gets the still-searching dialog. All four variants
	 * share the subtitle text and the cancel button text.
	 */
	fun getCancelAlert(
		order: TGFOrder?,
		orderStateEntity: OrderStateEntity?,
		rh: ResourceProvider
	): CancelAlert {
		if (order?.status?.isUpcomingOrder == true) {
			val title = rh.getString(R.string.alerts_cancel_order_car_arrive_at_specitic_time_title)
			val text = rh.getString(R.string.alerts_cancel_order_subtitle)
			val positiveText = rh.getString(R.string.order_cancel)
			val negativeText = rh.getString(R.string.trip_cancelation_no_i_wait_car)
			return CancelAlert(
				title,
				text,
				positiveText,
				negativeText
			)
		}
		if (order?.status?.isDriverArrived == true) {
			val title = rh.getString(R.string.alerts_cancel_order_car_arrived_title)
			val text = rh.getString(R.string.alerts_cancel_order_subtitle)
			val positiveText = rh.getString(R.string.order_cancel)
			val negativeText = rh.getString(R.string.trip_cancelation_no_i_will_go)
			return CancelAlert(
				title,
				text,
				positiveText,
				negativeText
			)
		}
        if (order?.status?.isWithDriver == true) {
            val eta = orderStateEntity?.eta
            // Unlike the status text, the ETA here is not clamped, so 0 minutes is formatted as
            // is.
            val title = eta
                ?.let {
                    rh.getFormattedString(
                        R.string.alerts_cancel_order_car_arrive_in_title,
                        DurationFormatter.formatDurationLong(it.minutes, rh)
                    )
                }
                ?: rh.getString(R.string.alerts_cancel_order_car_going_title)
            val text = rh.getString(R.string.alerts_cancel_order_subtitle)
            val positiveText = rh.getString(R.string.order_cancel)
            val negativeText = rh.getString(R.string.trip_cancelation_no_i_wait_car)
            return CancelAlert(
                title,
                text,
                positiveText,
                negativeText
            )
        } else {
            val title = rh.getString(R.string.alerts_cancel_order_car_searching_title)
            val text = rh.getString(R.string.alerts_cancel_order_subtitle)
            val positiveText = rh.getString(R.string.order_cancel)
            val negativeText = rh.getString(R.string.trip_cancelation_continue_searching)
            return CancelAlert(
                title,
                text,
                positiveText,
                negativeText
            )
        }
	}

	fun buildTimeline(
		order: TGFOrder,
		citySettingsInteractor: CitySettingsInteractor,
		appPreferences: AppPreferences
	): ProgressTimeline {
		// The start time comes from the same cache as the search messages, so a timeline rebuilt
		// later keeps the original start.
		val startTime = getOrderStartTime(order.id, appPreferences)
		val currentSettings =
			citySettingsInteractor.getSettings()

		// the city setting is given in seconds; without it the progress lasts five minutes
		val progressSeconds: Int? = currentSettings?.showFakeAssignedAutoSec
		val progressMaxTimeMillis = progressSeconds?.let { TimeUnit.SECONDS.toMillis(it.toLong()) } ?: TimeUnit.MINUTES.toMillis(5)
		// The end comes one progress length after the start, as set by the city.
		val endTime = startTime + progressMaxTimeMillis
		val steps = buildProgressSteps(progressMaxTimeMillis)
		// The shimmer start is always 0 here.
		return ProgressTimeline(
			startTime, endTime, 0, steps
		)
	}
}
