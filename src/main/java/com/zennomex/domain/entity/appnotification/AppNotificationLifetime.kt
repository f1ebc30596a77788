/*
 * Models how long an app notification lives and whether it should be shown at a given moment, with
 * all times in milliseconds. A TEMPORARY lifetime spans from createdAtMillis to createdAtMillis +
 * lifetimeMillis, while an INFINITY lifetime never expires and always shows. isShowTime can also
 * take a previous check time, in which case display is limited to durationMillis after that time.
 * Instances travel through Android Parcels, and writeToParcel and CREATOR must keep the same field
 * order.
 */
package com.zennomex.domain.entity.appnotification

import android.os.Parcel
import android.os.Parcelable

data class AppNotificationLifetime(
    val type: LifetimeType,
    val lifetimeMillis: Long,
    val durationMillis: Long,
    val createdAtMillis: Long
) : Parcelable {

    enum class LifetimeType {
        TEMPORARY,
        INFINITY
    }

    /**
     * The comparison is strict, so at exactly createdAtMillis + lifetimeMillis a TEMPORARY
     * lifetime is not yet expired.
     */
    fun isExpired(currentTime: Long): Boolean {
        return when (type) {
            LifetimeType.TEMPORARY -> createdAtMillis + lifetimeMillis < currentTime
            LifetimeType.INFINITY -> false
        }
    }

    fun isShowTime(currentTime: Long, lastCurrentTime: Long? = null): Boolean {
        return when (type) {
            LifetimeType.TEMPORARY -> {
                if (lastCurrentTime == null) {
                    isFitToLifetimeTime(currentTime)
                } else {
                    // With createdAt 1000, lifetime 5000, duration 2000, lastCurrentTime 3000 and
                    // currentTime 4500, 3000 lies within [1000, 6000] and 4500 within [1000,
                    // 5000], so the result is true.
                    val endTime = lastCurrentTime + durationMillis
                    val isFitToEndTime = createdAtMillis <= currentTime &&
                        endTime >= currentTime

                    val isShowing =
                        isFitToLifetimeTime(lastCurrentTime) && isFitToEndTime
                    isShowing
                }
            }
            LifetimeType.INFINITY -> true
        }
    }

    /**
     * Both ends of the window count as inside it.
     */
    private fun isFitToLifetimeTime(currentTime: Long): Boolean {
        val endTime = createdAtMillis + lifetimeMillis
        return createdAtMillis <= currentTime && endTime >= currentTime
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The type goes out by name so that LifetimeType.valueOf can restore it, followed by the
        // three longs in the order createFromParcel reads them.
        dest.writeString(type.name)
        dest.writeLong(lifetimeMillis)
        dest.writeLong(durationMillis)
        dest.writeLong(createdAtMillis)
    }

    companion object {

        /**
         * The INFINITY branches never add to these Long.MAX_VALUE spans, so they cannot overflow
         * there.
         */
        fun getInfinityLifetime(createdAtMillis: Long): AppNotificationLifetime {
            return AppNotificationLifetime(
                type = LifetimeType.INFINITY,
                lifetimeMillis = INFINITY_TIME,
                durationMillis = INFINITY_TIME,
                createdAtMillis = createdAtMillis
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AppNotificationLifetime> = object :
            Parcelable.Creator<AppNotificationLifetime> {
            override fun createFromParcel(source: Parcel): AppNotificationLifetime {
                return AppNotificationLifetime(
                    LifetimeType.valueOf(source.readString()!!),
                    source.readLong(),
                    source.readLong(),
                    source.readLong()
                )
            }

            override fun newArray(size: Int): Array<AppNotificationLifetime?> {
                return arrayOfNulls(size)
            }
        }

        private const val INFINITY_TIME = Long.MAX_VALUE
    }
}
