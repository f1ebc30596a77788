/*
 * Holds a snapshot of a truck timer and carries it through a Parcel: its state, the moments it
 * became active and paused, total paused seconds and free minutes. writeToParcel and
 * TruckTimerStateEntityCreator must handle the fields in the same order, because a Parcel is read
 * back by position.
 */
package tgf.core.order.domain.entity.tracking

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class TruckTimerStateEntity(
        val state: GruzTimerState,
        val activeFromDate: Calendar?,
        val onPauseFromDate: Calendar?,
        val totalOnPauseSecs: Long,
        val freeMinutes: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum writes only its name, so the creator must read this value first through
        // GruzTimerState.CREATOR.
        state.writeToParcel(dest, flags)
        // Calendar goes in as a Serializable, so a null date stays null and the reader casts it
        // back to Calendar?.
        dest.writeSerializable(activeFromDate)
        dest.writeSerializable(onPauseFromDate)
        dest.writeLong(totalOnPauseSecs)
        dest.writeInt(freeMinutes)
    }

    class TruckTimerStateEntityCreator : Parcelable.Creator<TruckTimerStateEntity> {
        override fun createFromParcel(parcel: Parcel): TruckTimerStateEntity {
            // Reads in the order written: state, active date, pause date, the long, then the int.
            // Any change to the order shifts every later read.
            return TruckTimerStateEntity(
                    GruzTimerState.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as Calendar?,
                    parcel.readSerializable() as Calendar?,
                    parcel.readLong(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<TruckTimerStateEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField final val CREATOR: Parcelable.Creator<TruckTimerStateEntity> = TruckTimerStateEntityCreator()
    }
}
