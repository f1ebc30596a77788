/*
 * Records metrics for one address-picking session: the source screen, the address kind, a start
 * timestamp, an optional raw address type, an action counter and a pick position. Callers change
 * the private fields through the setters, and most of them log the updated state. Elapsed time is
 * computed on demand from startTime. Parcelling keeps every field, including startTime, so a
 * restored instance keeps measuring from the original start.
 */
package com.zennomex.entity

import android.os.Parcel
import android.os.Parcelable
import timber.log.Timber

/**
 * Because this is a data class, equals and hashCode use the current values of all six fields,
 * including the mutable ones.
 */
data class AddressMetricInfo(
    private val sourceScreenName: ScreenName,
    private val addressKind: AddressKind,
    private val startTime: Long = System.currentTimeMillis(),
    private var rawAddressType: Int? = null,
    private var actionsCount: Long = 0L,
    private var pickPosition: Int = -1
) : Parcelable {

    /**
     * The screen name is derived from the kind, and startTime defaults to the construction moment.
     */
    constructor(addressKind: AddressKind) :
            this(sourceScreenName = ScreenName.toScreenName(addressKind), addressKind = addressKind)

    fun getSourceScreenName() = sourceScreenName

    fun getAddressKind() = addressKind

    fun getRawAddressType() = rawAddressType

    fun setRawAddressType(rawAddressType: Int?) {
        this.rawAddressType = rawAddressType
        Timber.d("Address metric info set raw address type: $this")
    }

    fun getPickPosition() = pickPosition

    // Stored one-based; negative positions are stored as 0
    fun setPickPosition(pickPosition: Int) {
        // For example, 2 is stored as 3 and -1 is stored as 0, while the initial -1 stays until
        // the first call.
        this.pickPosition = if (pickPosition < 0) 0 else pickPosition + 1
        Timber.d("Address metric info update pick position: $this")
    }

    fun getActionsCount() = actionsCount

    fun setActionsCount(actionsCount: Int) {
        // The Int is widened to Long, because the count is stored and parcelled as a Long.
        this.actionsCount = actionsCount.toLong()
    }

    fun incrementActionsCount() {
        actionsCount++
        Timber.d("Address metric info increment actions count: $this")
    }

    /**
     * Uses wall-clock time, so the result grows on each call and can jump if the device clock is
     * changed.
     */
    fun getElapsedTime(): Long = (System.currentTimeMillis() - startTime)

    /**
     * Leaves out addressKind, startTime and rawAddressType, and elapsed time is computed when the
     * string is built.
     */
    override fun toString(): String {
        return "(screen_name=$sourceScreenName, actions_count=$actionsCount, pick_position=$pickPosition, " +
                "elapsed_time=${getElapsedTime()})"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sourceScreenName.name)
        dest.writeString(addressKind.name)
        dest.writeLong(startTime)
        // A 0/1 flag comes before the value so the reader knows whether one more int follows, and
        // for null only the flag is written.
        dest.writeInt(if (rawAddressType == null) 0 else 1)
        rawAddressType?.let {
            dest.writeInt(it)
        }
        dest.writeLong(actionsCount)
        dest.writeInt(pickPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField val CREATOR = object : Parcelable.Creator<AddressMetricInfo> {

            override fun createFromParcel(source: Parcel): AddressMetricInfo {
                // Arguments are evaluated in source order, which must match writeToParcel. For
                // example, flag 1 followed by 7 restores rawAddressType 7, while flag 0 yields
                // null and the next read becomes actionsCount.
                return AddressMetricInfo(
                    sourceScreenName = ScreenName.valueOf(source.readString()),
                    addressKind = AddressKind.valueOf(source.readString()),
                    startTime = source.readLong(),
                    rawAddressType = if (source.readInt() != 0) source.readInt() else null,
                    actionsCount = source.readLong(),
                    pickPosition = source.readInt()
                )
            }

            override fun newArray(size: Int): Array<AddressMetricInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
