/*
 * Turns porter (mover) options into display text and checks mover counts against a tariff's seat
 * capacity. Both capacity checks look up the tariff by ID and treat an unknown tariff as having 0
 * seats, so any positive total then fails.
 */
package app.helpers

import app.core.resources.ResourceProvider
import app.options.TypedCount
import tariffs2.TariffsInteractor
import com.zennomex.R
import com.zennomex.presentation.main.mainfragment.porters.PorterOptionItem
import payments.ServiceMode

class PorterOptionFormatter(
    private val tariffsInteractor: TariffsInteractor,
    private val resourceUtils: ResourceProvider
) {

    fun getPorterLoadersText(count: Int, type: ServiceMode): String {
        return when (type) {
            ServiceMode.NO -> resourceUtils.getString(R.string.options_porter_no_porter)
            // The count picks the plural form, so one loader and several loaders can read
            // differently.
            ServiceMode.UNIVERSAL, ServiceMode.TAKELAJ -> resourceUtils.getQuantityString(R.plurals.order_loaders_plural, count)
            ServiceMode.DRIVER_HELP -> resourceUtils.getString(R.string.order_loaders_driver_help)
        }
    }

    fun getPorterLoadersTextForOption(option: TypedCount): String {
        return getPorterLoadersText(option.count, option.type)
    }

    /**
     * For UNIVERSAL and TAKELAJ it reports the most specific reason first. Example: with 4 seats,
     * 5 movers gives the max-movers message; 3 movers with 2 passengers (total 5) gives the
     * movers-and-passengers message; a fitting count falls through to the generic unavailable
     * text.
     */
    fun getPorterOptionError(option: PorterOptionItem, tariffId: Int, passengersCount: Int): String {
        return when (option.moversType) {
            ServiceMode.UNIVERSAL, ServiceMode.TAKELAJ -> {
                val maxSeatsCount = tariffsInteractor.getTariffById(tariffId)?.seatsCount ?: 0
                when {
                    option.moversCount > maxSeatsCount -> resourceUtils.getFormattedString(R.string.error_max_movers_count_is, maxSeatsCount)
                    option.moversCount + passengersCount > maxSeatsCount -> resourceUtils.getFormattedString(R.string.error_max_movers_and_passengers_count_is, maxSeatsCount)
                    else -> resourceUtils.getString(R.string.error_tariff_option_unavailable)
                }
            }
            ServiceMode.NO,
            ServiceMode.DRIVER_HELP -> resourceUtils.getString(R.string.error_tariff_option_unavailable)
        }
    }

    /**
     * NO and DRIVER_HELP always pass because they take no seats. For the other two modes movers
     * plus passengers must not exceed seatsCount: 2 movers and 2 passengers fit 4 seats, 3 and 2
     * do not.
     */
    fun isMoversCountAllowed(moversCount: Int, moversType: ServiceMode, tariffId: Int, passengersCount: Int): Boolean {
        return when (moversType) {
            ServiceMode.NO,
            ServiceMode.DRIVER_HELP -> true
            ServiceMode.UNIVERSAL, ServiceMode.TAKELAJ -> {
                val maxSeatsCount = tariffsInteractor.getTariffById(tariffId)?.seatsCount ?: 0
                moversCount + passengersCount <= maxSeatsCount
            }
        }
    }

}
