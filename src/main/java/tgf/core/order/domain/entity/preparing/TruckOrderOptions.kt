/*
 * Truck order settings: movers mode and count, rent time and an extra rent time. They are
 * parcelled with the mode written as its enum name. The companion's getDefault gives the empty
 * setting that isDefault compares against.
 */
package tgf.core.order.domain.entity.preparing

import android.os.Parcel
import android.os.Parcelable
import payments.ServiceMode

data class TruckOrderOptions(
  val moversType : ServiceMode,
  val moversCount : Int,
  val rentTimeMinutes : Int,
  private val additionRentTimeMinutes : Int
) : Parcelable {

  companion object CREATOR : Parcelable.Creator<TruckOrderOptions> {
    override fun createFromParcel(parcel: Parcel): TruckOrderOptions {
      return TruckOrderOptions(
        ServiceMode.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
      )
    }

    override fun newArray(size: Int): Array<TruckOrderOptions?> {
      return kotlin.arrayOfNulls(size)
    }

    fun getDefault() : TruckOrderOptions {
      return TruckOrderOptions(ServiceMode.NO, 0, 0, 0)
    }
  }

  fun isDefault() : Boolean {
    // Compares all four fields against mode NO with zero counts, including the private extra rent
    // time.
    return this == getDefault()
  }

  override fun equals(other: Any?): Boolean {
    return other is TruckOrderOptions &&
        other.moversType == moversType &&
        other.moversCount == moversCount &&
        other.rentTimeMinutes == rentTimeMinutes &&
        other.additionRentTimeMinutes == additionRentTimeMinutes
  }

  override fun hashCode(): Int {
    var result = moversType.hashCode()
    result = 31 * result + moversCount
    result = 31 * result + rentTimeMinutes
    result = 31 * result + additionRentTimeMinutes
    return result
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Written by name so the reader can rebuild the constant with valueOf; the three ints follow
    // in constructor order.
    dest.writeString(moversType.name)
    dest.writeInt(moversCount)
    dest.writeInt(rentTimeMinutes)
    dest.writeInt(additionRentTimeMinutes)
  }

}
