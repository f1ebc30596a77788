/*
 * Records metrics for picking one address: source screen, address kind, creation time, an optional
 * raw type, a running action count and a pick position. The last three change through setter and
 * increment methods while the object lives. The full state round-trips through a Parcel in a fixed
 * field order shared by writeToParcel and Creator. Elapsed time is recomputed from the wall clock
 * on every call, so toString output changes as time passes.
 */
package tgf.core.addresses.meta

import android.os.Parcel
import android.os.Parcelable
import tgf.core.addresses.entity.AddressKind

class AddressMetricInfo(
    private val sourceScreenName: ScreenName,
    private val addressKind: AddressKind,
    private val creationTime: Long,
    private var rawAddressType: Int?,
    private var actionsCount: Long,
    private var pickPosition: Int
) : Parcelable {

    /**
     * creationTime is written to and read from the parcel, so after a round-trip this still
     * measures from the original creation.
     */
    fun getElapsedTime(): Long = System.currentTimeMillis() - creationTime

    fun incrementActionsCount() {
        actionsCount++
    }

    fun setRawAddressType(rawAddressType: Int?) {
        this.rawAddressType = rawAddressType
    }

    fun setPickPosition(position: Int) {
        // Stores a 1-based position with 0 for any negative input: 0 becomes 1, 4 becomes 5, and
        // -1 becomes 0.
        pickPosition = if (position >= 0) position + 1 else 0
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The enum constant name is written, not wireName, because the reader restores it with
        // valueOf.
        writeString(sourceScreenName.name)
        addressKind.writeToParcel(this, flags)
        writeLong(creationTime)
        // A null type is a lone 0; otherwise a 1 is followed by the value.
        rawAddressType?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        writeLong(actionsCount)
        writeInt(pickPosition)
    }

    /**
     * The mutable fields take part, so equality and the hash code change whenever actionsCount,
     * rawAddressType or pickPosition change.
     */
    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other !is AddressMetricInfo -> false
        this.sourceScreenName != other.sourceScreenName -> false
        this.addressKind != other.addressKind -> false
        this.creationTime != other.creationTime -> false
        this.rawAddressType != other.rawAddressType -> false
        this.actionsCount != other.actionsCount -> false
        this.pickPosition != other.pickPosition -> false
        else -> true
    }

    override fun hashCode(): Int {
        var result = sourceScreenName.hashCode()
        result = result * 31 + addressKind.hashCode()
        result = result * 31 + creationTime.hashCode()
        result = result * 31 + (rawAddressType?.hashCode() ?: 0)
        result = result * 31 + actionsCount.hashCode()
        result = result * 31 + pickPosition.hashCode()
        return result
    }

    override fun toString() = "(screen_name=$sourceScreenName, actions_count=$actionsCount," +
        " pick_position=$pickPosition, elapsed_time=${getElapsedTime()})"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressMetricInfo> = Creator()
    }

    class Creator : Parcelable.Creator<AddressMetricInfo> {
        override fun createFromParcel(source: Parcel) = AddressMetricInfo(
            ScreenName.valueOf(source.readString()!!),
            AddressKind.CREATOR.createFromParcel(source),
            source.readLong(),
            if (source.readInt() == 0) null else source.readInt(),
            source.readLong(),
            source.readInt()
        )

        override fun newArray(size: Int): Array<AddressMetricInfo?> {
            return arrayOfNulls(size)
        }
    }
}
