/*
 * Promo with an id, a number and a name, carried through a Parcel as three strings. The number is
 * exposed only through getNumber, and the name appears only in toString and the parcel.
 */
package tgf.core.order.domain.entity.preparing

import android.os.Parcel
import android.os.Parcelable

class OrderPromo(
  val id : String,
  private val number: String,
  private val name : String
) : Parcelable {

  fun getNumber() = number

  override fun toString(): String {
    return "id:$id, number:$number, name:$name"
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(id)
    dest.writeString(number)
    dest.writeString(name)
  }

  companion object CREATOR : Parcelable.Creator<OrderPromo> {
    override fun createFromParcel(parcel: Parcel): OrderPromo {
      // Each read is asserted non-null, so a missing string throws NullPointerException.
      return OrderPromo(parcel.readString()!!, parcel.readString()!!,  parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<OrderPromo?> {
      return kotlin.arrayOfNulls(size)
    }
  }

}
