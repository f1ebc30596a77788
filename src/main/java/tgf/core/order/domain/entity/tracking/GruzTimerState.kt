/*
 * Defines timer states that travel between Android components as Parcelables, written by constant
 * name and read back with valueOf. The integer id is not part of the parcel form; only
 * findByInternalId uses it.
 */
package tgf.core.order.domain.entity.tracking

import android.os.Parcel
import android.os.Parcelable

enum class GruzTimerState(private val internalId: Int) : Parcelable {
    UNKNOWN(-1),
    RUNNING(0),
    ON_PAUSE(1);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class GruzTimerStateCreator : Parcelable.Creator<GruzTimerState> {
        override fun createFromParcel(parcel: Parcel): GruzTimerState {
            // Reads the name that writeToParcel wrote, so valueOf throws if the name is not one of
            // these constants.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GruzTimerState?> {
            return arrayOfNulls(size)
        }
    }

    companion object GruzTimerStateLookup {
        @JvmField final val CREATOR: Parcelable.Creator<GruzTimerState> = GruzTimerStateCreator()

        // Неизвестный идентификатор даёт UNKNOWN
        fun findByInternalId(internalId: Int): GruzTimerState {
            return GruzTimerState.values().firstOrNull { it.internalId == internalId } ?: UNKNOWN
        }
    }

}
