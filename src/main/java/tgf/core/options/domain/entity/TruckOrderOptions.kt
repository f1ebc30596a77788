package tgf.core.options.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import movers.MoversType

@Parcelize
data class TruckOrderOptions(
    val moversType: MoversType,
    val moversCount: Int,
    val rentTimeMinutes: Int,
    val additionRentTimeMinutes: Int,
) : Parcelable {

    companion object {
        /**
         * Default means no movers, zero movers and zero rent and extra rent minutes; isDefault
         * compares against this value.
         */
        fun createDefault(): TruckOrderOptions {
            return TruckOrderOptions(
                moversType = MoversType.NO,
                moversCount = 0,
                rentTimeMinutes = 0,
                additionRentTimeMinutes = 0
            )
        }
    }

    /**
     * Goes through the overridden equals, so this holds whenever all fields match the
     * default's.
     */
    val isDefault get() = this == createDefault()

    // Options are considered equal when all their fields match.
    override fun equals(other: Any?): Boolean {
        return other is TruckOrderOptions &&
            other.moversType == moversType &&
            other.moversCount == moversCount &&
            other.rentTimeMinutes == rentTimeMinutes &&
            other.additionRentTimeMinutes == additionRentTimeMinutes
    }
}
