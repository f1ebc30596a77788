/*
 * Tracks metrics for one visit to an address screen: source screen, address kind, start time, an
 * optional raw address type, an action counter and a one-based pick position. The three mutable
 * values change only through their setters and incrementActionsCount, and most of these log the
 * current state via toString. elapsedTime is computed on every read from the stored start time.
 * copy, equality, hashing and the parcel format all cover the same six values. writeToParcel and
 * MetricInfoCreator must keep the same field order.
 */
package com.zennomex.core.address.domain.meta

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.core.address.domain.entity.AddressKind
import timber.log.Timber

class AddressMetricInfo(
    val sourceScreenName: SourceScreenName,
    val addressKind: AddressKind,
    /**
     * Время открытия экрана адреса. Используется для расчета [elapsedTime].
     */
    private val startTimeMillis: Long = System.currentTimeMillis(),
    rawAddressType: Int? = null,
    /**
     * Кол-во "действий" на экране адреса.
     */
    actionsCount: Long = 0,
    /**
     * Позиция выбранного элемента при нумерации с единицы: 0, если передана отрицательная позиция,
     * -1, если позиция не задавалась.
     */
    pickPosition: Int = -1
) : Parcelable {

    private var rawAddressType: Int? = rawAddressType
        private set

    private var actionsCount: Long = actionsCount
        private set

    private var pickPosition: Int = pickPosition
        private set

    /**
     * Derives the screen name from the kind and keeps the other defaults, so the start time is the
     * moment of construction and the pick position is -1.
     */
    constructor(addressKind: AddressKind) : this(
        SourceScreenName.fromAddressKind(addressKind),
        addressKind
    )

    /**
     * Not stored: each read returns the milliseconds since startTimeMillis, so two reads can
     * differ. toString shows a fresh value each call, and equality ignores it.
     */
    val elapsedTime: Long
        get() = System.currentTimeMillis() - startTimeMillis

    fun incrementActionsCount() {
        actionsCount++
        Timber.d("Address metric info increment actions count: $this")
    }

    fun setRawAddressType(addressType: Int?) {
        rawAddressType = addressType
        Timber.d("Address metric info set raw address type: $this")
    }

    fun getRawAddressType(): Int? = rawAddressType

    /**
     * Widens the Int to the Long counter; unlike the other setters it writes no log line.
     */
    fun setActionsCount(actionsCount: Int) {
        this.actionsCount = actionsCount.toLong()
    }

    fun getActionsCount(): Long = actionsCount

    fun setPickPosition(position: Int) {
        // Turns a zero-based position into a one-based one: 0 becomes 1 and 4 becomes 5. Any
        // negative value becomes 0, which differs from the -1 meaning "never set".
        pickPosition = if (position >= 0) position + 1 else 0
        Timber.d("Address metric info update pick position: $this")
    }

    fun getPickPosition(): Int = pickPosition

    override fun toString(): String =
        "(screen_name=$sourceScreenName, actions_count=$actionsCount, pick_position=$pickPosition, elapsed_time=$elapsedTime)"

    fun copy(
        sourceScreenName: SourceScreenName = this.sourceScreenName,
        addressKind: AddressKind = this.addressKind,
        startTimeMillis: Long = this.startTimeMillis,
        rawAddressType: Int? = this.rawAddressType,
        actionsCount: Long = this.actionsCount,
        pickPosition: Int = this.pickPosition
    ): AddressMetricInfo = AddressMetricInfo(sourceScreenName, addressKind, startTimeMillis, rawAddressType, actionsCount, pickPosition)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AddressMetricInfo) return false

        if (sourceScreenName != other.sourceScreenName) return false
        if (addressKind != other.addressKind) return false
        if (startTimeMillis != other.startTimeMillis) return false
        if (rawAddressType != other.rawAddressType) return false
        if (actionsCount != other.actionsCount) return false
        if (pickPosition != other.pickPosition) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sourceScreenName.hashCode()
        result = 31 * result + addressKind.hashCode()
        result = 31 * result + startTimeMillis.hashCode()
        // A null type adds 0 here, the same as a stored 0, but equals still tells the two apart.
        result = 31 * result + (rawAddressType ?: 0)
        result = 31 * result + actionsCount.hashCode()
        result = 31 * result + pickPosition
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sourceScreenName.name)
        parcel.writeString(addressKind.name)
        parcel.writeLong(startTimeMillis)
        // Writes a presence marker first: 1 followed by the value, or a single 0 when the type is
        // null.
        rawAddressType?.also { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeLong(actionsCount)
        parcel.writeInt(pickPosition)
    }

    class MetricInfoCreator : Parcelable.Creator<AddressMetricInfo> {

        /**
         * The start time is restored from the parcel, so elapsedTime keeps counting from the
         * original screen opening rather than from unparcelling.
         */
        override fun createFromParcel(parcel: Parcel): AddressMetricInfo = AddressMetricInfo(
            enumValueOf(parcel.readString()),
            enumValueOf(parcel.readString()),
            parcel.readLong(),
            parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
            parcel.readLong(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<AddressMetricInfo?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AddressMetricInfo> = MetricInfoCreator()
    }
}
