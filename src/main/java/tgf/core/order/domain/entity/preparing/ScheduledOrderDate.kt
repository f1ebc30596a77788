/*
 * Fixed order time wrapping a Calendar given at construction. It is compared and hashed by its
 * whole-minute index and parcelled by serializing the Calendar.
 */
package tgf.core.order.domain.entity.preparing

import android.os.Parcel
import android.os.Parcelable
import date.format.DateFormats
import java.util.Calendar
import java.util.TimeZone

class ScheduledOrderDate(private val date : Calendar) : OrderDate() {

  override fun getDate(): Calendar {
    // Returns the stored Calendar itself, so a caller changing it changes this date.
    return date
  }

  override fun toString(): String {
    return "Scheduled date:${DateFormats.dateTimeSecondsFormat.format(getDate(), TimeZone.getDefault())}"
  }

  // dates are compared to the minute
  override fun equals(other: Any?): Boolean {
    if (other is ScheduledOrderDate) {
      // Example: timestamps 60,000 and 119,999 ms both give index 1 and are equal, while 120,000
      // gives 2.
      return (this.getDate().timeInMillis / 60_000) == (other.getDate().timeInMillis / 60_000)
    }
    return false
  }

  override fun hashCode(): Int {
    // Uses the same minute index as equals, so equal dates hash alike.
    return (getDate().timeInMillis / 60_000).hashCode()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeSerializable(date)
  }

  companion object CREATOR : Parcelable.Creator<ScheduledOrderDate> {
    override fun createFromParcel(parcel: Parcel): ScheduledOrderDate {
      return ScheduledOrderDate(parcel.readSerializable() as Calendar)
    }

    override fun newArray(size: Int): Array<ScheduledOrderDate?> {
      return kotlin.arrayOfNulls(size)
    }
  }

}
