/*
 * Order time computed from now rather than stored. Each getDate call reads NtpClock, moves forward
 * by the largest of addMinutes, tariffEta and two minutes, and drops seconds. It then shifts the
 * result by the city zone's offset. Equality and hashing use that computed minute, and only the
 * zone and the two minute counts travel through a Parcel.
 */
package tgf.core.order.domain.entity.preparing

import android.os.Parcel
import android.os.Parcelable
import date.format.DateFormats
import app.time.NtpClock
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.max

data class NearOrderTime(
  private val cityTimeZone: TimeZone?,
  val addMinutes : Int = 0,
  val tariffEta : Int = 0
) : OrderDate() {

  override fun getDate(): Calendar {
    val cal = Calendar.getInstance()
    cal.timeInMillis = NtpClock.currentTimeMillis()
    // at least two minutes ahead
    val neededAdd = max(max(addMinutes, tariffEta),  2)
    cal.add(Calendar.MINUTE, neededAdd)
    cal[Calendar.SECOND] = 0
    cal[Calendar.MILLISECOND] = 0

    // shift the local time to the city's time zone
    cityTimeZone?.let {
      // Adds the difference of raw offsets: a city at +3h on a device at +1h adds 7,200,000 ms.
      // The Calendar keeps the device zone, so only its fields read as city time. A null zone
      // leaves the time unshifted.
      cal.add(Calendar.MILLISECOND,  (it.rawOffset - cal.timeZone.rawOffset))
    }
    return  cal
  }

  /**
   * Immediate and scheduled depend on addMinutes alone; tariffEta plays no part.
   */
  fun isImmediate() = addMinutes <= 0

  fun isScheduled() = addMinutes > 0

  // The minutes that getDate adds to now, so equal times hash alike whenever it is called.
  override fun hashCode(): Int {
    val zoneShift = cityTimeZone?.let { (it.rawOffset - TimeZone.getDefault().rawOffset) / 60_000 } ?: 0
    return max(max(addMinutes, tariffEta), 2) + zoneShift
  }

  override fun toString(): String {
    return "NearTime date:${DateFormats.dateTimeSecondsFormat.format(getDate(), TimeZone.getDefault())} addMinutes:$addMinutes tariffEta:$tariffEta"
  }

  override fun describeContents(): Int {
    return 0
  }

  // dates are compared to the minute
  override fun equals(other: Any?): Boolean {
    if (other is NearOrderTime) {
      // Each side calls getDate here, so two instances match when their computed times fall in the
      // same minute.
      return (this.getDate().timeInMillis / 60_000) == (other.getDate().timeInMillis / 60_000)
    }
    return false
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeSerializable(cityTimeZone)
    dest.writeInt(addMinutes)
    dest.writeInt(tariffEta)
  }

  companion object CREATOR : Parcelable.Creator<NearOrderTime> {
    override fun createFromParcel(parcel: Parcel): NearOrderTime {
      return NearOrderTime(parcel.readSerializable() as TimeZone?, parcel.readInt(), parcel.readInt())
    }

    override fun newArray(size: Int): Array<NearOrderTime?> {
      return kotlin.arrayOfNulls(size)
    }
  }

}
