/*
 * Turns a domain TGFOrder into one history item model. It formats the addresses, the price, and
 * the date and time in the order's city time zone, then picks buttons, label, track style and
 * visibility flags by order status. toHistoryOrder drives every step: it fills a fresh
 * UiInfoBuilder through exactly one of four status-specific configure methods, applies the
 * select-mode overrides, and copies the builder's fields into the item. The builder is the only
 * state shared between these steps. The mapper's own fields are injected services plus a locale
 * read once at construction.
 */
package app.history

import app.address2.AddressFormatter
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.datetime.DateFormatUtils as DateFormatter
import app.datetime.DurationFormatter
import app.feature.toggle.FeatureToggleStore
import app.featureflags2.isCallDriverAvailable
import app.order.map.TripAction as HistoryButtonAction
import app.service.di.DateRangeFormatter
import app.text.StringCapitalizer
import citytime.TimeZoneResolver
import com.zennomex.R
import com.zennomex.core.ui.view.OrderStatusView
import java.util.Calendar
import java.util.TimeZone
import tgf.core.constants.TaximeterType
import tgf.core.order.domain.entity.TGFOrder
import app.history.HistoryMapLabel as OrderInfoLabel
import app.history.HistoryOrderViewModel as HistoryOrderItem
import app.history.TrackStyle as ItemStyle
import app.vehicle.VehicleKind as VehicleType

class HistoryOrderMapper(
    private val resourceUtils: ResourceProvider,
    private val orderDateFormatter: DateRangeFormatter,
    private val priceFormat: PriceFormatter,
    private val timezoneProvider: TimeZoneResolver,
    private val addressFormatter: AddressFormatter,
    private val featureToggle: FeatureToggleStore
) {
    /**
     * Read once when the mapper is created, so every date this instance formats reuses this value
     * instead of asking resourceUtils again.
     */
    private val locale = resourceUtils.getLocale()

    /**
     * The total price is formatted with both the order's city and its taximeter type, so the same
     * amount can render differently per city and pricing mode.
     */
    private fun formatPrice(order: TGFOrder) =
        priceFormat.formatPriceForCityAndType(
            order.price.totalPrice,
            order.cityId,
            order.taximeterType
        )

    /**
     * Dates in the current year go through formatMonth, and dates from any other year go through
     * formatMonthYear, both in the given time zone and the cached locale; the result is then
     * capitalized.
     */
    private fun formatDate(date: Calendar, timeZone: TimeZone?): String? {
        // A zero or negative timestamp yields null, so an unset date produces no date stamp rather
        // than one for the epoch.
        if (date.timeInMillis > 0) {
            val dateText = if (DateFormatter.isSameYear(date.time)) {
                DateFormatter.formatMonth(date, timeZone, locale)
            } else {
                DateFormatter.formatMonthYear(date, timeZone, locale)
            }
            return StringCapitalizer.capitalize(dateText)
        }
        return null
    }

    /**
     * Only a positive minute count produces text; 0 or a negative count gives null.
     */
    private fun formatDuration(durationMinutes: Int): String? =
        if (durationMinutes > 0) {
            DurationFormatter.formatDurationLong(durationMinutes, resourceUtils)
        } else {
            null
        }

    /**
     * Fallback for any status that is not completed, canceled or upcoming-accepted. It gives a
     * dashed item with the driver and support flags off, and optionally the call-driver and help
     * buttons.
     */
    private fun configureInfo(
        historyOrderUiInfo: UiInfoBuilder,
        historyOrderChild: TGFOrder,
        isRepeatEnabled: Boolean,
        source: HistorySource
    ) = with(historyOrderUiInfo) {
        // The date stamp flag is raised only for orders that are not on their way, and only when
        // the source is Info; from List it stays false.
        if (!historyOrderChild.status.isOnWay && source == HistorySource.Info) {
            dateStampVisible = true
        }
        // Both buttons need an assigned driver and the call-driver toggle; otherwise both actions
        // stay null.
        if (historyOrderChild.driver != null && featureToggle.isCallDriverAvailable) {
            primaryAction = HistoryButtonAction.CALL_DRIVER
            secondaryAction = HistoryButtonAction.HELP
        }
        // Any taximeter type other than NONE adds the order_info_by_counter label with the promo
        // background attribute.
        if (historyOrderChild.taximeterType != TaximeterType.NONE) {
            label = OrderInfoLabel(resourceUtils.getString2(R.string.order_info_by_counter), R.attr.cm_background_promo)
        }
        style = ItemStyle.DASHED
        driverVisible = false
        supportVisible = false
        repeatEnabled = isRepeatEnabled
    }

    /**
     * Used for canceled orders. driverVisible is set to true just before it is read, so
     * supportVisible always ends up true here, whatever isRepeatEnabled is.
     */
    private fun configureFaded(
        historyOrderChild: TGFOrder,
        historyOrderUiInfo: UiInfoBuilder,
        isRepeatEnabled: Boolean,
        forceHideDriverAndSupportButtons: Boolean
    ) = with(historyOrderUiInfo) {
        style = ItemStyle.FADED
        driverVisible = true
        supportVisible = driverVisible || isRepeatEnabled
        // forceHideDriverAndSupportButtons suppresses only the help action; the visibility flags
        // above are set regardless.
        if (!forceHideDriverAndSupportButtons) {
            secondaryAction = HistoryButtonAction.HELP
        }
        repeatEnabled = isRepeatEnabled
    }

    /**
     * Used for completed orders: the shared button setup runs first, then the common style, driver
     * visibility and the car vehicle kind.
     */
    private fun configureCar(
        historyOrderChild: TGFOrder,
        forceHideDriverAndSupportButtons: Boolean,
        historyOrderUiInfo: UiInfoBuilder,
        isRepeatEnabled: Boolean
    ) = with(historyOrderUiInfo) {
        configureButtons(forceHideDriverAndSupportButtons, historyOrderChild, this, isRepeatEnabled)
        // formatDuration(0) takes the non-positive branch, so priceText is set to null here.
        priceText = formatDuration(0)
        style = ItemStyle.COMMON
        driverVisible = true
        carType = VehicleType.CAR
    }

    /**
     * Sets help as the secondary action unless forced hidden, and always marks support visible;
     * primaryAction is left untouched.
     */
    private fun configureButtons(
        forceHideDriverAndSupportButtons: Boolean,
        historyOrderChild: TGFOrder,
        historyOrderUiInfo: UiInfoBuilder,
        isRepeatEnabled: Boolean
    ) = with(historyOrderUiInfo) {
        if (!forceHideDriverAndSupportButtons) {
            secondaryAction = HistoryButtonAction.HELP
        }
        supportVisible = true
        repeatEnabled = isRepeatEnabled
    }

    /**
     * Used for upcoming accepted orders: cancel becomes the secondary action and the title
     * describes how the trip is priced.
     */
    private fun configureCanceled(
        historyOrderUiInfo: UiInfoBuilder,
        historyOrderChild: TGFOrder,
        isRepeatEnabled: Boolean
    ) = with(historyOrderUiInfo) {
        secondaryAction = HistoryButtonAction.CANCEL
        // TaximeterType.NONE selects the fixed branch. With NONE the title is the fixed
        // description with the formatted total price and no label is added; any other type gives
        // the taximeter description plus the by-counter label.
        val fixedPrice = historyOrderChild.taximeterType == TaximeterType.NONE
        if (!fixedPrice) {
            label = OrderInfoLabel(resourceUtils.getString2(R.string.order_info_by_counter), R.attr.cm_background_promo)
        }
        title = if (fixedPrice) {
            resourceUtils.getFormattedString(
                    R.string.trips_history_planned_trip_fixed_description,
                    priceFormat.formatPriceForCity(historyOrderChild.price.totalPrice, historyOrderChild.cityId)
            )
        } else {
            resourceUtils.getString2(R.string.trips_history_planned_trip_taximeter_description)
        }
        style = ItemStyle.DASHED
        driverVisible = false
        supportVisible = false
        repeatEnabled = isRepeatEnabled
    }

    fun toHistoryOrder(
        source: HistorySource,
        historyOrderChild: TGFOrder,
        isRepeatEnabled: Boolean,
        needShowDateStamp: Boolean = false,
        forceHideDriverAndSupportButtons: Boolean = false,
        selectMode: Boolean = false,
        needShowRangeTime: Boolean,
        scheduledOrderIntervalMs: Long
    ): HistoryOrderItem {
        // Each address falls back to the coordinates string when getFullText returns null. The
        // list therefore always has intermediateAddresses.size + 2 entries; for example, two
        // waypoints give four names.
        val addresses = mutableListOf<String>()

        addresses.add(historyOrderChild.pickUpAddress.getFullText(addressFormatter)
            ?: resourceUtils.getString2(R.string.address_coordinates))
        val addAddresses = historyOrderChild.intermediateAddresses.map {
            it.getFullText(addressFormatter)
                ?: resourceUtils.getString2(R.string.address_coordinates)
        }
        addresses.addAll(addAddresses)
        // With no drop-off at all, the last entry is the by-instruction string; otherwise only the
        // last drop-off is shown.
        addresses.add(
            if (historyOrderChild.dropOffAddresses.lastOrNull() != null) {
                historyOrderChild.dropOffAddresses.lastOrNull()?.getFullText(addressFormatter)
                    ?: resourceUtils.getString2(R.string.address_coordinates)
            } else {
                resourceUtils.getString2(R.string.address_by_instruction)
            }
        )
        val uiInfo = UiInfoBuilder()

        val status = historyOrderChild.status
        // Branches are tried in order, so an order flagged both completed and canceled is
        // configured as completed. The badge mapping below uses the same precedence.
        when {
            status.isCompleted -> configureCar(
                historyOrderChild,
                forceHideDriverAndSupportButtons,
                uiInfo,
                isRepeatEnabled
            )
            status.isCanceled -> configureFaded(historyOrderChild, uiInfo, isRepeatEnabled, forceHideDriverAndSupportButtons)
            status.isUpcomingAccepted -> configureCanceled(uiInfo, historyOrderChild, isRepeatEnabled)
            else -> configureInfo(uiInfo, historyOrderChild, isRepeatEnabled, source)
        }

        // The date stamp is computed only on request, in the time zone resolved for the order's
        // city. It is still null when the order date is not positive.
        val dateStampText = when {
            needShowDateStamp -> historyOrderChild.date.let {
                val timeZone = timezoneProvider.timeZoneForCity(historyOrderChild.cityId)
                formatDate(it, timeZone)
            }

            else -> null
        }

        // Select mode runs after the status configuration, so it overrides it. Only the select
        // action remains, the texts and the driver and support flags are cleared, and the label,
        // style, price text and repeat flag keep their status values.
        if (selectMode) {
            uiInfo.secondaryAction = HistoryButtonAction.SELECT
            uiInfo.primaryAction = null
            uiInfo.title = null
            uiInfo.subtitle = null
            uiInfo.driverVisible = false
            uiInfo.supportVisible = false
        }

        // Upcoming orders with range display get relative date-time text that uses
        // scheduledOrderIntervalMs. Every other case formats a single date with no end date, also
        // in the city's time zone.
        val timeText = when {
            historyOrderChild.status.isUpcomingOrder && needShowRangeTime -> {
                DateFormatter.formatRelativeDateTime(
                    historyOrderChild.date,
                    timezoneProvider.timeZoneForCity(historyOrderChild.cityId),
                    resourceUtils,
                    needShowRangeTime,
                    scheduledOrderIntervalMs
                )
            }
            else -> {
                orderDateFormatter.formatDateRange(
                    historyOrderChild.date,
                    null,
                    timezoneProvider.timeZoneForCity(historyOrderChild.cityId)
                )
            }
        }

        // Completed orders get no status badge. Otherwise canceled maps to CANCELED, upcoming
        // accepted to SCHEDULED, and anything else to ACTIVE.
        val status2 = when {
            !historyOrderChild.status.isCompleted -> when {
                historyOrderChild.status.isCanceled -> OrderStatusView.Status.CANCELED
                historyOrderChild.status.isUpcomingAccepted -> OrderStatusView.Status.SCHEDULED
                else -> OrderStatusView.Status.ACTIVE
            }
            else -> null
        }

        // waypoints carries the raw waypoints, while addressNamesList carries the formatted start,
        // waypoints and finish.
        return HistoryOrderItem(
            id = historyOrderChild.id,
            service = historyOrderChild.service,
            date = timeText,
            cost = formatPrice(historyOrderChild),
            pickUpAddress = historyOrderChild.pickUpAddress,
            dropOffAddress = historyOrderChild.dropOffAddresses.lastOrNull(),
            waypoints = historyOrderChild.intermediateAddresses,
            addressNamesList = addresses,
            trackHistory = emptyList(),
            travelDurationText = uiInfo.priceText,
            mapLabel = uiInfo.label,
            leftButton = uiInfo.primaryAction,
            rightButton = uiInfo.secondaryAction,
            costDescriptionText = uiInfo.title,
            descriptionText = uiInfo.subtitle,
            dateStampText = dateStampText,
            isDeleteEnabled = uiInfo.driverVisible,
            isRepeatEnabled = uiInfo.repeatEnabled,
            isCancelEnabled = uiInfo.dateStampVisible,
            isDragEnabled = uiInfo.supportVisible,
            tariffGroupId = 0,
            tariffId = historyOrderChild.tariffId,
            transportType = uiInfo.carType,
            orderStatus = status2,
            trackType = uiInfo.style
        )
    }

    /**
     * Info lets configureInfo raise the date stamp flag; List leaves it off.
     */
    enum class HistorySource { List, Info, }

    /**
     * Mutable scratch state, created anew for each toHistoryOrder call, filled by one configure
     * method and the select-mode block, then copied into the item. driverVisible feeds
     * isDeleteEnabled, supportVisible feeds isDragEnabled, dateStampVisible feeds isCancelEnabled
     * and priceText feeds travelDurationText.
     */
    private class UiInfoBuilder {
        var primaryAction: HistoryButtonAction? = null
        var secondaryAction: HistoryButtonAction? = null
        var title: String? = null
        var subtitle: String? = null
        var priceText: String? = null
        var label: OrderInfoLabel? = null
        var driverVisible: Boolean = false
        var supportVisible: Boolean = false
        var repeatEnabled: Boolean = false
        var dateStampVisible: Boolean = false
        var style: ItemStyle = ItemStyle.COMMON
        var carType: VehicleType = VehicleType.CAR
    }

}
