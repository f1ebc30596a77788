/*
 * Stores a time of day as hours and minutes, using -1 in both to mean unset, and formats it as
 * HH:mm. Every constructor except the Parcel one goes through setHoursMinutes, which resets the
 * time to unset on out-of-range input. The Parcel constructor takes the two ints exactly as
 * writeToParcel wrote them.
 */
package tgf.core.common.date

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class TimeInt : Parcelable {
    private var hours: Int
    private var minutes: Int

    class TimeIntCreator : Parcelable.Creator<TimeInt> {
        override fun createFromParcel(parcel: Parcel): TimeInt {
            return TimeInt(parcel)
        }

        override fun newArray(size: Int): Array<TimeInt?> {
            return arrayOfNulls(size)
        }
    }

    constructor() {
        this.hours = -1
        this.minutes = -1
    }

    /**
     * Takes an HHMM integer: 930 becomes 09:30, and -1 leaves the time unset.
     */
    constructor(time: Int) {
        this.hours = -1
        this.minutes = -1
        if (time != -1) {
            setFromHhmm(time)
        } else {
            reset()
        }
    }

    constructor(date: Calendar) {
        hours = -1
        minutes = -1
        setHoursMinutes(date[Calendar.HOUR_OF_DAY], date[Calendar.MINUTE])
    }

    constructor(parcel: Parcel) {
        hours = -1
        minutes = -1
        hours = parcel.readInt()
        minutes = parcel.readInt()
    }

    fun reset() {
        hours = -1
        minutes = -1
    }

    /**
     * Pads single digits with a zero, so 7 and 5 give "07:05". An unset time gives an empty
     * string.
     */
    fun format(): String {
        if (!isValid) {
            return ""
        }
        val hours = if (hours < 10) "0$hours" else hours.toString()
        val minutes = if (minutes < 10) "0$minutes" else minutes.toString()
        return "$hours:$minutes"
    }

    val isValid: Boolean
        get() = hours != -1 && minutes != -1

    fun setFromHhmm(time: Int) {
        setHoursMinutes(time / 100, time % 100)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun setHoursMinutes(hours: Int, minutes: Int) {
        // Accepts hours 0 to 24 and minutes 0 to 59. Anything else clears both fields; for
        // example, 1075 as HHMM gives minutes 75 and resets.
        if (hours < 0 || hours >= 25 || minutes < 0 || minutes >= 60) {
            reset()
        } else {
            this.hours = hours
            this.minutes = minutes
        }
    }

    override fun toString(): String {
        return format()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(hours)
        parcel.writeInt(minutes)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeInt> = TimeIntCreator()
    }
}
