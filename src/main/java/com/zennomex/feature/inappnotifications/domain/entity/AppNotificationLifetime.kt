/*
 * Holds an in-app notification's lifetime rule as a parcelable value. A TEMPORARY lifetime expires
 * once the clock passes createdAtMillis + lifetimeMillis. An INFINITY lifetime never expires and
 * is always in show time. Writing to a Parcel and the Creator must keep the same field order.
 */
package com.zennomex.feature.inappnotifications.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class AppNotificationLifetime(
    val type: LifetimeType,
    val lifetimeMillis: Long,
    val durationMillis: Long,
    val createdAtMillis: Long
) : Parcelable {
    fun isExpired(currentTime: Long): Boolean {
        return when (type) {
            LifetimeType.TEMPORARY -> isPassedLifetime(currentTime)
            LifetimeType.INFINITY -> false
        }
    }

    /**
     * With no showTimeStarted, this checks the lifetime window only. Otherwise the show start must
     * lie within that window, and the current time must fall between createdAtMillis and
     * showTimeStarted + durationMillis. Example: created 1000, lifetime 500, duration 200, started
     * 1300 gives an end of 1500, so current 1450 is in and 1600 is out.
     */
    fun isShowTime(currentTime: Long, showTimeStarted: Long? = null): Boolean {
        return when (type) {
            LifetimeType.TEMPORARY -> if (showTimeStarted == null) {
                isFitToLifetimeTime(currentTime)
            } else {
                val durationEndMillis = showTimeStarted + durationMillis
                (isFitToLifetimeTime(showTimeStarted)
                    && currentTime in createdAtMillis..durationEndMillis)
            }
            LifetimeType.INFINITY -> true
        }
    }

    private fun isFitToLifetimeTime(time: Long): Boolean {
        // Both ends are inclusive. In this class it is reached only for TEMPORARY, so the
        // Long.MAX_VALUE sums of an infinite lifetime are never computed.
        return time in createdAtMillis..(createdAtMillis + lifetimeMillis)
    }

    private fun isPassedLifetime(time: Long): Boolean {
        return time > (createdAtMillis + lifetimeMillis)
    }

    companion object {
        private const val INFINITY_TIME = Long.MAX_VALUE

        @JvmField
        val CREATOR: Parcelable.Creator<AppNotificationLifetime> = Creator()

        /**
         * Both millis fields are set to Long.MAX_VALUE, but isExpired and isShowTime never read
         * them for INFINITY.
         */
        fun getInfinityLifetime(createdAtMillis: Long): AppNotificationLifetime {
            return AppNotificationLifetime(
                type = LifetimeType.INFINITY,
                lifetimeMillis = INFINITY_TIME,
                durationMillis = INFINITY_TIME,
                createdAtMillis = createdAtMillis)
        }
    }

    enum class LifetimeType {
        TEMPORARY, INFINITY
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the type by enum name. LifetimeType.valueOf in createFromParcel throws on any
        // name it does not know.
        dest.writeString(type.name)
        dest.writeLong(lifetimeMillis)
        dest.writeLong(durationMillis)
        dest.writeLong(createdAtMillis)
    }

    class Creator : Parcelable.Creator<AppNotificationLifetime> {
        override fun createFromParcel(parcel: Parcel): AppNotificationLifetime {
            return AppNotificationLifetime(
                type = LifetimeType.valueOf(parcel.readString()!!),
                lifetimeMillis = parcel.readLong(),
                durationMillis = parcel.readLong(),
                createdAtMillis = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<AppNotificationLifetime?> = arrayOfNulls(size)
    }
}
