/*
 * Holds one taximeter tariff's prices and free allowances and passes them between Android
 * components as a Parcelable. Only priceMinimum and statFixed can be read from outside.
 * writeToParcel writes the nine fields in constructor order, and the creator rebuilds the object
 * by reading them back in that same order, so the two lists have to change together.
 */
package tgf.core.repository.entity.tariffs

import android.os.Parcel
import android.os.Parcelable

class TaximeterTariffEntity(
    private val tariffId: Int,
    private val freeWaitingMinutes: Double,
    private val pricePaidWaitingMinute: Double,
    private val priceKm: Double,
    private val priceMinute: Double,
    val priceMinimum: Double,
    val statFixed: String,
    private val includedFreeKm: Double,
    private val includedFreeMinutes: Double
) : Parcelable {

    override fun describeContents(): Int = 0



    /**
     * This order is the parcel layout: an Int, five Doubles, the String, then two Doubles. If one
     * field is moved here without the matching change in createFromParcel, every later read picks
     * up the wrong value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.tariffId)
        dest.writeDouble(this.freeWaitingMinutes)
        dest.writeDouble(this.pricePaidWaitingMinute)
        dest.writeDouble(this.priceKm)
        dest.writeDouble(this.priceMinute)
        dest.writeDouble(this.priceMinimum)
        dest.writeString(this.statFixed)
        dest.writeDouble(this.includedFreeKm)
        dest.writeDouble(this.includedFreeMinutes);
    }

    class TaximeterTariffEntityCreator : Parcelable.Creator<TaximeterTariffEntity> {
        /**
         * Arguments are read by position into the constructor. statFixed is asserted non-null, so
         * a parcel holding a null string at that position throws a NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): TaximeterTariffEntity {
            return TaximeterTariffEntity(
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<TaximeterTariffEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaximeterTariffEntity> =
            TaximeterTariffEntityCreator()
    }

}
