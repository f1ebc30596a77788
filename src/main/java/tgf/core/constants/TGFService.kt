package tgf.core.constants

import android.os.Parcel
import android.os.Parcelable

/**
 * A service of the app's server. [id] is the code that the server sends in "type", "ct", "tp",
 * "a_ct" and "allowed_cities_types" and that requests send back as "service" (e.g. "1,2").
 * The constants with an empty id stand for no or an unknown service: no code maps to them, and
 * they are disabled, so no request asks for them.
 */
enum class TGFService(
    val id: String,
    val group: TGFServiceGroup,
    val spec: TGFServiceSpec,
    val country: TGFCountry,
    val isDisabled: Boolean = false
) : Parcelable {
    TAXI_CTMB("1", TGFServiceGroup.TAXI, TGFServiceSpec.ZENNOMEX, TGFCountry.RU),
    GRUZ("2", TGFServiceGroup.GRUZ, TGFServiceSpec.ZENNOMEX, TGFCountry.RU),
    COURIER("3", TGFServiceGroup.COURIER, TGFServiceSpec.ZENNOMEX, TGFCountry.RU),
    BUS("4", TGFServiceGroup.BUS, TGFServiceSpec.ZENNOMEX, TGFCountry.RU),
    TOW_TRUCK_TAXI("5", TGFServiceGroup.TOW_TRUCK_TAXI, TGFServiceSpec.ZENNOMEX, TGFCountry.RU),
    TOW_TRUCK_GRUZ("6", TGFServiceGroup.TOW_TRUCK_GRUZ, TGFServiceSpec.ZENNOMEX, TGFCountry.RU),
    WB_TAXI("7", TGFServiceGroup.TAXI, TGFServiceSpec.WILDBERRIES, TGFCountry.RU),
    WB_TAXI_UZ("8", TGFServiceGroup.TAXI, TGFServiceSpec.WILDBERRIES, TGFCountry.UZ),
    WB_TAXI_KG("9", TGFServiceGroup.TAXI, TGFServiceSpec.WILDBERRIES, TGFCountry.KG),
    WB_TAXI_BY("10", TGFServiceGroup.TAXI, TGFServiceSpec.WILDBERRIES, TGFCountry.BY),
    /** Tariffs of this service are sent by the server but never listed. */
    HIDDEN("11", TGFServiceGroup.UNKNOWN, TGFServiceSpec.ZENNOMEX, TGFCountry.RU),
    NONE("", TGFServiceGroup.UNKNOWN, TGFServiceSpec.ZENNOMEX, TGFCountry.RU, true),
    UNKNOWN("", TGFServiceGroup.UNKNOWN, TGFServiceSpec.ZENNOMEX, TGFCountry.RU, true),
    UNKNOWN_DELIVERY("", TGFServiceGroup.COURIER, TGFServiceSpec.ZENNOMEX, TGFCountry.RU, true);

    val serviceGroup: TGFServiceGroup get() = group

    val region: TGFCountry get() = country

    /** Cargo groups are priced as trucks, every other group as taxi. */
    val calculationType: PriceCalculationType
        get() = if (group == TGFServiceGroup.GRUZ || group == TGFServiceGroup.TOW_TRUCK_GRUZ) {
            PriceCalculationType.TRUCK
        } else {
            PriceCalculationType.TAXI
        }

    override fun describeContents() = 0

    /** Stored by name, so renaming a constant breaks restoring earlier parcels. */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        /** The app's own taxi service. */
        @JvmField val TAXI = TAXI_CTMB
        @JvmField val D = WB_TAXI_UZ
        /** The service whose region has servers of its own. */
        @JvmField val PRIMARY = WB_TAXI_UZ
        @JvmField val REGIONAL = PRIMARY
        @JvmField val DEFAULT = UNKNOWN

        /** The service with this server code (spaces around it ignored); null for a blank or unknown code. */
        @JvmStatic
        fun fromCode(serviceCode: String?): TGFService? {
            val code = serviceCode?.trim()
            if (code.isNullOrEmpty()) return null
            return values().firstOrNull { it.id == code }
        }

        @JvmStatic fun fromValue(value: String?) = fromCode(value)
        @JvmStatic fun fromType(type: String?) = fromCode(type)
        @JvmStatic fun fromString(value: String?) = fromCode(value)
        @JvmStatic fun fromName(name: String?) = fromCode(name)
        @JvmStatic fun fromId(id: String?) = fromCode(id)

        @JvmField
        val CREATOR: Parcelable.Creator<TGFService> = object : Parcelable.Creator<TGFService> {
            override fun createFromParcel(source: Parcel): TGFService = valueOf(source.readString()!!)
            override fun newArray(size: Int): Array<TGFService?> = arrayOfNulls(size)
        }
    }
}
