/*
 * Pairs an option id with a count and carries the pair through a Parcel as two ints.
 */
package tgf.core.order.domain.entity.preparing

import android.os.Parcel
import android.os.Parcelable

data class CountableOrderOption(val optionId : Int, val count : Int) : Parcelable {

  override fun equals(other: Any?): Boolean {
    // Both fields must match, so the same option with a different count is a different element in
    // a set.
    return other is CountableOrderOption && other.optionId == optionId && other.count == count
  }

  override fun hashCode(): Int {
    var result = optionId
    result = 31 * result + count
    return result
  }

  override fun toString(): String {
    return "id:$optionId, cnt:$count"
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // createFromParcel reads the two ints back in this same order, so the write order must not
    // change.
    dest.writeInt(optionId)
    dest.writeInt(count)
  }

  companion object CREATOR : Parcelable.Creator<CountableOrderOption> {
    override fun createFromParcel(parcel: Parcel): CountableOrderOption {
      return CountableOrderOption(parcel.readInt(), parcel.readInt())
    }

    override fun newArray(size: Int): Array<CountableOrderOption?> {
      return kotlin.arrayOfNulls(size)
    }
  }

}
