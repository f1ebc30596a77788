package tgf.core.constants

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Tab a tariff is listed under. Caches keep it by [name]; tariffs write it to parcels as a Parcelable.
 */
@Parcelize
enum class TariffCategory : Parcelable {
    TAXI, KIDS, PREMIUM, VAN, COURIER, BUS, GRUZ, TOW_TRUCK, FOR_BUSINESS, MOVERS, INTERCITY;

    companion object {
        /** Null for a null or unknown name. */
        @JvmStatic
        fun fromName(name: String?): TariffCategory? = values().firstOrNull { it.name == name }

        /** Every tab but the plain taxi one; map.layers.LayerResolver gives these the special placeholder image. */
        @JvmStatic
        fun isSpecial(category: TariffCategory): Boolean = category != TAXI
    }
}
