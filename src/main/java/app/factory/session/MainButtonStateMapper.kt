/*
 * Turns the order screen's readiness state and selection flags into an
 * OrderTariffsMainButtonViewModel for the main order button. The view model covers the title,
 * optional subtitle, enabled and loading flags, payment badge, delivery button visibility,
 * background and divider drawables, gray reason and text color. createViewModel packs its
 * arguments into a throwaway inner builder. The builder first picks one MainButtonState, then
 * derives every field from the same inputs, passing that state to the title, badge and
 * error-reason helpers. MainButtonState pairs a background with a divider drawable; the error
 * variant also carries an ApplyButtonGrayReason, while the styled variants are fixed singletons.
 * Nothing is kept between calls, so each result depends only on the arguments plus string and
 * tariff-name lookups.
 */
package app.factory.session

import com.zennomex.R
import com.zennomex.feature.tariffs.presentation.view.mainbutton.MainButtonColor
import com.zennomex.feature.tariffs.presentation.view.mainbutton.OrderTariffsMainButtonViewModel
import app.datetime2.DateTimeUtils
import app.mainscreen2.ApplyButtonGrayReason
import app.di.factories.OrderReadinessStatus as OrderReadinessState
import app.core3.ResourceProvider
import tariffs2.TariffsInteractor
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.preparing.BaseOrderTariff
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDate
import tgf.core.order.domain.entity.preparing.ScheduledOrderDate
import tgf.core.payment.domain.entity.PaymentInfo
import citytime.TimeZoneResolver as CityTimeZoneProvider

class MainButtonStateMapper(
    private val resourceUtils: ResourceProvider,
    private val tariffsInteractor: TariffsInteractor,
    private val timezoneProvider: CityTimeZoneProvider
) {
    /**
     * A new builder is created for every call so the helpers can read these inputs as plain
     * fields; hasUnsupportedOptions becomes the builder's hasUnsupportedOptionsForFastest.
     */
    fun createViewModel(
        state: OrderReadinessState,
        isOrdersSynchronized: Boolean,
        isOrderCreationInProgress: Boolean,
        hasSupportedTariffGroups: Boolean,
        isScheduledOrderSupported: Boolean,
        selectedTariff: BaseOrderTariff,
        selectedPayment: PaymentInfo,
        selectedOrderDate: OrderDate,
        needShowRangeTimeWithScheduledOrder: Boolean,
        scheduledOrderIntervalMs: Long,
        isDeliveryTariffSelected: Boolean,
        hasUnsupportedOptions: Boolean,
        unavailableFastestTariffName: String?,
        isPinEtaEnabled: Boolean
    ): OrderTariffsMainButtonViewModel {

        // The arguments are positional, so their order must match the builder's constructor
        // exactly; swapping two Booleans would still compile and quietly change the button.
        return ButtonViewModelBuilder(
            state,
            isOrdersSynchronized,
            isOrderCreationInProgress,
            hasSupportedTariffGroups,
            isScheduledOrderSupported,
            selectedTariff,
            selectedPayment,
            selectedOrderDate,
            needShowRangeTimeWithScheduledOrder,
            scheduledOrderIntervalMs,
            isDeliveryTariffSelected,
            hasUnsupportedOptions,
            unavailableFastestTariffName,
            isPinEtaEnabled
        ).getBackgroundDrawable()
    }

    private fun isPaymentBlockedBy(paymentInfo: PaymentInfo): Boolean {
        return false
    }

    /**
     * A null payment yields false, because the safe call gives null, which never equals
     * PaymentType.GOOGLE_PAY.
     */
    private fun isGooglePayPayment(paymentInfo: PaymentInfo?): Boolean {
        return paymentInfo?.paymentType == PaymentType.GOOGLE_PAY
    }

    /**
     * Null counts as not scheduled, and any non-null date other than NearOrderTime counts as
     * scheduled; this picks the plan-order title, hides the payment badge and, while prices load,
     * rules out GooglePayStyle.
     */
    private fun isScheduledDate(selectedDate: OrderDate?): Boolean {
        return selectedDate != null && selectedDate !is NearOrderTime
    }

    /**
     * Each state fixes the two drawables the view model receives; because the class is sealed,
     * when expressions over it need no else branch and must be extended if a variant is added.
     */
    private sealed class MainButtonState(
        val backgroundDrawable: Int,
        val scheduleOrderButtonDividerDrawable: Int
    ) {
        /**
         * Every error uses the inactive background with the plain divider; reason may be null, as
         * it is for PRICE_ERROR, and is passed through as the view model's gray reason.
         */
        class ErrorMainButtonState(val reason: ApplyButtonGrayReason?) :
            MainButtonState(
                backgroundDrawable = DrawableIds.inactiveButtonBackground,
                scheduleOrderButtonDividerDrawable = DrawableIds.dividerDrawable
            )

        sealed class StyledMainButtonState(
            backgroundDrawable: Int,
            scheduleOrderButtonDividerDrawable: Int
        ) : MainButtonState(
            backgroundDrawable, scheduleOrderButtonDividerDrawable
        ) {
            object DefaultStyle :
                StyledMainButtonState(
                    backgroundDrawable = DrawableIds.backgroundDrawable,
                    scheduleOrderButtonDividerDrawable = DrawableIds.dividerDrawable
                )

            /**
             * Only this style can make the payment badge visible, and isPaymentBadgeVisible still
             * applies its other gates.
             */
            object GooglePayStyle :
                StyledMainButtonState(
                    backgroundDrawable = DrawableIds.googlePayButtonBackground,
                    scheduleOrderButtonDividerDrawable = DrawableIds.scheduleOrderDividerGooglePay
                )

            /**
             * getPaymentButtonState chooses this style when isPaymentBlockedBy reports true for
             * the selected payment, and it also switches the READY title to the pay string.
             */
            object SberPayStyle :
                StyledMainButtonState(
                    backgroundDrawable = DrawableIds.sberPayButtonBackground,
                    scheduleOrderButtonDividerDrawable = DrawableIds.scheduleOrderDividerSberPay
                )

            /**
             * getButtonColor switches to the themed primary text color under the same
             * isSupplyUnavailable condition that selects this style.
             */
            object SupplyUnavailableStyle :
                StyledMainButtonState(
                    backgroundDrawable = DrawableIds.supplyNoButtonBackground,
                    scheduleOrderButtonDividerDrawable = DrawableIds.dividerDrawable
                )
        }
    }

    /**
     * The companion is named, so the nested state classes refer to these Android drawable resource
     * ids as DrawableIds members.
     */
    private companion object DrawableIds {
        val backgroundDrawable = R.drawable.bg_btn_main_active

        val inactiveButtonBackground = R.drawable.bg_btn_main_inactive

        val googlePayButtonBackground = R.drawable.bg_btn_google_pay

        val sberPayButtonBackground = R.drawable.bg_btn_sber_pay

        val supplyNoButtonBackground = R.drawable.bg_btn_supply_state_no

        val dividerDrawable = R.drawable.schedule_order_btn_divider

        val scheduleOrderDividerGooglePay = R.drawable.schedule_order_btn_divider_google_pay

        val scheduleOrderDividerSberPay = R.drawable.schedule_order_btn_divider_sber_pay
    }

    /**
     * It is an inner class so it can call the mapper's private helpers and use resourceUtils and
     * tariffsInteractor; one instance serves a single createViewModel call.
     */
    private inner class ButtonViewModelBuilder(
        private val state: OrderReadinessState,
        private val isOrdersSynchronized: Boolean,
        private val isOrderCreationInProgress: Boolean,
        private val hasSupportedTariffGroups: Boolean,
        private val isScheduledOrderSupported: Boolean,
        private val selectedTariff: BaseOrderTariff,
        private val selectedPayment: PaymentInfo,
        private val selectedOrderDate: OrderDate,
        private val needShowRangeTimeWithScheduledOrder: Boolean,
        private val scheduledOrderIntervalMs: Long,
        private val isDeliveryTariffSelected: Boolean,
        private val hasUnsupportedOptionsForFastest: Boolean,
        private val unavailableFastestTariffName: String?,
        private val isPinEtaEnabled: Boolean
    ) {
        /**
         * Evaluates getButtonState once and hands that one result to the title, badge, drawable
         * and error-reason fields so they cannot disagree. Example: READY, synchronized, not
         * creating, groups supported, a NearOrderTime date, a GOOGLE_PAY payment and no delivery
         * tariff give GooglePayStyle, a visible badge, the create-order title and a null gray
         * reason.
         */
        fun getBackgroundDrawable(): OrderTariffsMainButtonViewModel {
            val mainButtonState = getButtonState()

            return OrderTariffsMainButtonViewModel(
                getButtonTitle(mainButtonState),
                getSubtitleText(),
                isButtonEnabled(),
                isButtonLoading(),
                isPaymentBadgeVisible(isCertainButtonState = mainButtonState is MainButtonState.StyledMainButtonState.GooglePayStyle),
                isDeliveryButtonVisible(),
                mainButtonState.backgroundDrawable,
                mainButtonState.scheduleOrderButtonDividerDrawable,
                getButtonErrorReason(mainButtonState),
                getButtonColor()
            )
        }

        private fun isSupplyUnavailable(): Boolean {
            return false
        }

        /**
         * Uses the same gates as isButtonEnabled plus an unscheduled date, and needs
         * GooglePayStyle; getButtonState can pick that style during order creation or price
         * loading, but those cases are filtered out here.
         */
        private fun isPaymentBadgeVisible(isCertainButtonState: Boolean): Boolean {
            return !isOrderCreationInProgress &&
                isOrdersSynchronized &&
                state != OrderReadinessState.PRICES_LOADING &&
                state != OrderReadinessState.SERVICE_UNAVAILABLE &&
                hasSupportedTariffGroups &&
                !isScheduledDate(selectedOrderDate) &&
                isCertainButtonState
        }

        /**
         * Every other readiness state leaves the button enabled, including error states such as
         * NO_FREE_CARS, which still get the gray error background.
         */
        private fun isButtonEnabled(): Boolean {
            return state != OrderReadinessState.SERVICE_UNAVAILABLE
                && state != OrderReadinessState.PRICES_LOADING
                && !isOrderCreationInProgress
                && isOrdersSynchronized
                && hasSupportedTariffGroups
        }

        /**
         * The when over state lists every constant without an else, so a new OrderReadinessState
         * constant fails to compile until it gets a title.
         */
        private fun getButtonTitle(mainButtonState: MainButtonState) = resourceUtils.getString(
            when (state) {
                OrderReadinessState.PRICES_LOADING -> R.string.order_button_price_calculation
                OrderReadinessState.SERVICE_UNAVAILABLE -> R.string.order_button_unable_to_order
                OrderReadinessState.NO_FREE_CARS -> R.string.order_button_no_cars
                OrderReadinessState.MUST_SELECT_REQUIRED_OPTIONS -> R.string.order_button_select_options
                OrderReadinessState.TAXIMETER_BY_A_UNAVAILABLE,
                OrderReadinessState.MUST_SELECT_DROP_OFF_ADDRESS -> R.string.order_button_select_drop_off_address
                OrderReadinessState.MUST_SELECT_PICK_UP_ADDRESS -> R.string.order_button_select_pick_up_address
                OrderReadinessState.PROMO_ERROR -> R.string.order_button_disable_promocode
                // PRICE_ERROR keeps the normal create-order title even though getButtonState gives
                // it the error background.
                OrderReadinessState.PRICE_ERROR -> R.string.order_button_create_order
                OrderReadinessState.WAY_POINTS_UNAVAILABLE -> R.string.order_button_way_points_unawailable
                OrderReadinessState.NO_PAYMENT_SELECTED -> R.string.order_button_select_payment_type
                OrderReadinessState.FASTEST_ANOTHER_1_TARIFF_REQUIRED -> R.string.order_button_one_more_tariffs_required_to_select
                OrderReadinessState.FASTEST_2_TARIFFS_REQUIRED -> R.string.order_button_two_more_tariffs_required_to_select
                OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE -> R.string.order_button_unable_to_order
                // Only these two states consult the flags, and the first match wins: READY with a
                // scheduled date and a delivery tariff shows the plan-order title, because the
                // scheduled check comes before the delivery one.
                OrderReadinessState.NO_PRICE_FOR_TARIFF, OrderReadinessState.READY -> when {
                    hasUnsupportedOptionsForFastest -> R.string.order_button_options_unavailable
                    isOrderCreationInProgress -> R.string.order_button_order_creation_with_dots
                    !isOrdersSynchronized -> R.string.order_button_please_wait
                    isSupplyUnavailable() -> R.string.order_button_no_supply
                    !hasSupportedTariffGroups -> R.string.order_button_no_cars
                    isScheduledDate(selectedOrderDate) -> R.string.order_button_plan_order
                    isDeliveryTariffSelected -> R.string.order_button_order_delivery
                    mainButtonState is MainButtonState.StyledMainButtonState.SberPayStyle -> R.string.order_button_pay
                    else -> R.string.order_button_create_order
                }
            }
        )

        /**
         * Only error states yield a reason, and that reason may itself be null.
         */
        private fun getButtonErrorReason(mainButtonState: MainButtonState): ApplyButtonGrayReason? =
            when (mainButtonState) {
                is MainButtonState.ErrorMainButtonState -> mainButtonState.reason
                is MainButtonState.StyledMainButtonState -> null
            }

        /**
         * Null means no subtitle. Checks run in order, so PRICES_LOADING and SERVICE_UNAVAILABLE
         * beat every flag, and the in-tariff subtitle appears even during order creation.
         */
        private fun getSubtitleText() = when {
            state == OrderReadinessState.PRICES_LOADING -> null
            state == OrderReadinessState.SERVICE_UNAVAILABLE -> resourceUtils.getString(R.string.order_button_region_not_supported)
            state == OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE -> {
                // With no tariff name supplied, this branch yields null instead of falling through
                // to the later checks.
                unavailableFastestTariffName?.let {
                    resourceUtils.getFormattedString(R.string.order_button_tariff_unavailable, it)
                }
            }
            // Looks the selected tariff up by id; when the interactor returns no name, the format
            // argument is an empty string.
            hasUnsupportedOptionsForFastest -> resourceUtils.getFormattedString(
                R.string.order_button_in_tariff,
                tariffsInteractor.getTariffName(selectedTariff.id) ?: ""
            )
            isOrderCreationInProgress -> null
            !isOrdersSynchronized -> null
            !hasSupportedTariffGroups -> null
            // Only a ScheduledOrderDate gets a date subtitle; any other date that isScheduledDate
            // accepts would get the plan-order title but no subtitle. The date is formatted in its
            // own time zone, with the range flag and the interval in milliseconds.
            selectedOrderDate is ScheduledOrderDate -> DateTimeUtils.formatScheduleDate(
                selectedOrderDate.getDate(),
                selectedOrderDate.getDate().timeZone,
                resourceUtils,
                needShowRangeTimeWithScheduledOrder,
                scheduledOrderIntervalMs
            )
            else -> null
        }

        /**
         * Stays in step with SupplyUnavailableStyle because both depend on isSupplyUnavailable.
         */
        private fun getButtonColor(): MainButtonColor {
            return if (isSupplyUnavailable()) {
                MainButtonColor.AttrResColor(R.attr.cm_text_primary)
            } else {
                MainButtonColor.ResColor(R.color.white)
            }
        }

        /**
         * The first match wins. Order creation and unsynchronized orders override any readiness
         * state, so PROMO_ERROR during creation still gets a payment style. READY, address states
         * and required options fall through to the final checks: MUST_SELECT_PICK_UP_ADDRESS with
         * supported groups, a NearOrderTime date and no unsupported options ends in
         * getPaymentButtonState.
         */
        private fun getButtonState(): MainButtonState =
            when {
                // Delivery tariffs never get GooglePayStyle in any branch; unlike the
                // price-loading branch, this one ignores a scheduled date.
                isOrderCreationInProgress -> getPaymentButtonState(isGooglePayState = isGooglePayPayment(selectedPayment) && !isDeliveryTariffSelected)

                !isOrdersSynchronized -> MainButtonState.StyledMainButtonState.DefaultStyle

                state == OrderReadinessState.PRICES_LOADING -> getPaymentButtonState(isGooglePayState = isGooglePayPayment(selectedPayment) && !isDeliveryTariffSelected && !isScheduledDate(selectedOrderDate))

                state == OrderReadinessState.SERVICE_UNAVAILABLE
                    || state == OrderReadinessState.NO_FREE_CARS
                    || state == OrderReadinessState.NO_PRICE_FOR_TARIFF
                    || state == OrderReadinessState.WAY_POINTS_UNAVAILABLE
                    || state == OrderReadinessState.PRICE_ERROR
                    || state == OrderReadinessState.PROMO_ERROR
                    || state == OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE -> {
                    // getErrorReason maps each of these seven states; PRICE_ERROR maps to null, so
                    // its error state carries no reason.
                    MainButtonState.ErrorMainButtonState(getErrorReason(state))
                }

                state == OrderReadinessState.FASTEST_ANOTHER_1_TARIFF_REQUIRED
                    || state == OrderReadinessState.FASTEST_2_TARIFFS_REQUIRED
                    || state == OrderReadinessState.TAXIMETER_BY_A_UNAVAILABLE
                    || state == OrderReadinessState.NO_PAYMENT_SELECTED -> {
                    // These states keep a normal payment style even though their titles ask for
                    // further input.
                    getPaymentButtonState(isGooglePayState = isGooglePayPayment(selectedPayment) && !isDeliveryTariffSelected)
                }

                // Checked before the scheduled date, so an order with no supported groups turns
                // gray even when it is planned.
                !hasSupportedTariffGroups -> MainButtonState.ErrorMainButtonState(reason = ApplyButtonGrayReason.EMPTY_SUPPORTED_TARIFF_GROUPS)
                isSupplyUnavailable() -> MainButtonState.StyledMainButtonState.SupplyUnavailableStyle
                isScheduledDate(selectedOrderDate) -> MainButtonState.StyledMainButtonState.DefaultStyle
                // This check comes after the scheduled-date one, so a scheduled order with
                // unsupported options keeps DefaultStyle while its title still says the options
                // are unavailable.
                hasUnsupportedOptionsForFastest -> MainButtonState.ErrorMainButtonState(reason = ApplyButtonGrayReason.UNSUPPORTED_OPTIONS_FOR_FASTEST)
                else -> getPaymentButtonState(isGooglePayState = isGooglePayPayment(selectedPayment) && !isDeliveryTariffSelected)
            }

        /**
         * Each loading condition also disables the button in isButtonEnabled, so a loading button
         * is never enabled.
         */
        private fun isButtonLoading(): Boolean {
            return isOrderCreationInProgress || !isOrdersSynchronized || state == OrderReadinessState.PRICES_LOADING
        }

        /**
         * GooglePayStyle wins when both styles apply; the caller decides whether Google Pay is
         * allowed, while isPaymentBlockedBy checks selectedPayment here.
         */
        private fun getPaymentButtonState(isGooglePayState: Boolean): MainButtonState.StyledMainButtonState {
            return when {
                isGooglePayState -> MainButtonState.StyledMainButtonState.GooglePayStyle
                isPaymentBlockedBy(selectedPayment) -> MainButtonState.StyledMainButtonState.SberPayStyle
                else -> MainButtonState.StyledMainButtonState.DefaultStyle
            }
        }

        /**
         * It is called only from getButtonState for the seven error states; as an expression over
         * the enum, the when must still cover every constant, so READY and similar states map to
         * null.
         */
        private fun getErrorReason(readinessState: OrderReadinessState): ApplyButtonGrayReason? {
            return when (readinessState) {
                OrderReadinessState.READY -> null
                OrderReadinessState.MUST_SELECT_REQUIRED_OPTIONS -> null
                OrderReadinessState.PRICES_LOADING -> null
                OrderReadinessState.MUST_SELECT_PICK_UP_ADDRESS -> ApplyButtonGrayReason.MUST_SELECT_PICK_UP_ADDRESS
                OrderReadinessState.MUST_SELECT_DROP_OFF_ADDRESS -> ApplyButtonGrayReason.MUST_SELECT_DROP_OFF_ADDRESS
                // FASTEST_ANY_TARIFF_UNAVAILABLE reports the same NO_TARIFF_PRICE reason as
                // NO_PRICE_FOR_TARIFF.
                OrderReadinessState.NO_PRICE_FOR_TARIFF,
                OrderReadinessState.FASTEST_ANY_TARIFF_UNAVAILABLE -> ApplyButtonGrayReason.NO_TARIFF_PRICE

                OrderReadinessState.WAY_POINTS_UNAVAILABLE -> ApplyButtonGrayReason.WAY_POINTS_UNAVAILABLE
                OrderReadinessState.SERVICE_UNAVAILABLE -> ApplyButtonGrayReason.SERVICE_UNAVAILABLE
                OrderReadinessState.NO_PAYMENT_SELECTED -> ApplyButtonGrayReason.NO_PAYMENT_SELECTED
                OrderReadinessState.TAXIMETER_BY_A_UNAVAILABLE -> ApplyButtonGrayReason.TAXIMTER_BY_A_UNAVAILABLE
                OrderReadinessState.NO_FREE_CARS -> ApplyButtonGrayReason.GET_PRICE_NO_CARS
                OrderReadinessState.PROMO_ERROR -> ApplyButtonGrayReason.PROMO_ERROR
                OrderReadinessState.PRICE_ERROR -> null
                OrderReadinessState.FASTEST_2_TARIFFS_REQUIRED,
                OrderReadinessState.FASTEST_ANOTHER_1_TARIFF_REQUIRED -> ApplyButtonGrayReason.NOT_ENOUGH_SELECTED_TARIFFS_IN_FASTEST
            }
        }

        /**
         * Requires scheduled-order support, supported groups and a READY or PRICES_LOADING state;
         * unlike the badge, it ignores order creation and synchronization.
         */
        private fun isDeliveryButtonVisible(): Boolean {
            return isScheduledOrderSupported && hasSupportedTariffGroups && (state == OrderReadinessState.READY || state == OrderReadinessState.PRICES_LOADING) && !isSupplyUnavailable()
        }
    }
}
