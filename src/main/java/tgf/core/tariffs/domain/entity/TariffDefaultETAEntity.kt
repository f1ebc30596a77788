package tgf.core.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The arrival time a tariff promises when no car is seen, by the pickup's distance from the city
 * centre: up to 25, 50, ... 200 km, and beyond.
 */
class TariffDefaultETAEntity(
    val etaUpTo25Km: Int,
    val etaUpTo50Km: Int,
    val etaUpTo75Km: Int,
    val etaUpTo100Km: Int,
    val etaUpTo125Km: Int,
    val etaUpTo150Km: Int,
    val etaUpTo175Km: Int,
    val etaUpTo200Km: Int,
    val etaOver200Km: Int
) : Parcelable, Cloneable {

    private val values get() = intArrayOf(
        etaUpTo25Km, etaUpTo50Km, etaUpTo75Km, etaUpTo100Km, etaUpTo125Km,
        etaUpTo150Km, etaUpTo175Km, etaUpTo200Km, etaOver200Km
    )

    public override fun clone(): TariffDefaultETAEntity = of(values)

    override fun describeContents(): Int = 0

    /** The nine values in declaration order; createFromParcel reads them back the same way. */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeIntArray(values)

    companion object CREATOR : Parcelable.Creator<TariffDefaultETAEntity> {

        private fun of(v: IntArray) = TariffDefaultETAEntity(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8])

        override fun createFromParcel(parcel: Parcel): TariffDefaultETAEntity = of(parcel.createIntArray()!!)

        override fun newArray(size: Int): Array<TariffDefaultETAEntity?> = arrayOfNulls(size)
    }
}
