/*
 * Holds plain option ids and counted options for an order and answers count and presence queries.
 * Both sets go into a Parcel as a size followed by their elements. Set equality ignores element
 * order.
 */
package tgf.core.order.domain.entity.preparing

import android.os.Parcel
import android.os.Parcelable

data class OrderOptions(
  val optionsIds : Set<Int>,
  val countableOptions : Set<CountableOrderOption>
) : Parcelable {

  /**
   * Returns the count of the first counted option with this id, or 0 when none matches.
   */
  fun getCountForOption(optionId: Int) = countableOptions.firstOrNull { it.optionId == optionId }?.count ?: 0

  override fun equals(other: Any?): Boolean {
    if (other !is OrderOptions) {
      return false
    } else {
      return other.optionsIds == optionsIds && other.countableOptions == countableOptions
    }
  }

  fun getCountOfOption1002(): Int {
    return getCountForOption(1002)
  }

  fun hasOption37() = optionsIds.contains(37)

  override fun hashCode(): Int {
    var result = optionsIds.hashCode()
    result = 31 * result + countableOptions.hashCode()
    return result
  }

  override fun toString(): String {
    return "ids:${optionsIds.joinToString(", ")}, countable:(${countableOptions.joinToString(", ")})"
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(optionsIds.size)
    optionsIds.forEach { dest.writeInt(it) }
    dest.writeInt(countableOptions.size)
    // Each element writes its own two ints, so the reader can rebuild it with
    // CountableOrderOption's creator.
    countableOptions.forEach { it.writeToParcel(dest, flags) }
  }

  companion object CREATOR : Parcelable.Creator<OrderOptions> {
    override fun createFromParcel(parcel: Parcel): OrderOptions {
      // Reads sizes and elements in the exact order writeToParcel wrote them; any mismatch would
      // misread every later int.
      val optionsSetSize = parcel.readInt()
      // LinkedHashSet keeps the elements in the order they come out of the parcel.
      val optionsIds = LinkedHashSet<Int>(optionsSetSize)
      for (i in 0 until optionsSetSize) optionsIds.add(parcel.readInt())

      val countableSetSize = parcel.readInt()
      val countableOptions = LinkedHashSet<CountableOrderOption>(countableSetSize)
      for (i in 0 until countableSetSize) countableOptions.add(CountableOrderOption.CREATOR.createFromParcel(parcel))

      return OrderOptions(optionsIds, countableOptions)
    }

    override fun newArray(size: Int): Array<OrderOptions?> {
      return kotlin.arrayOfNulls(size)
    }
  }

}
