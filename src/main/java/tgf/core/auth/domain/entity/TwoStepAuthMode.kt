/*
 * Lists the two-step login methods, each with a numeric id and a flag for whether it uses a
 * one-time code. A parcel stores only the constant's name and reads it back with valueOf, so
 * renaming a constant breaks parcelled data. fromId maps the numeric id instead.
 */
package tgf.core.auth.domain.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
enum class TwoStepAuthMode private constructor(private val id: Int, val isOneTimeCode: Boolean) :
    Parcelable {
    SMS(0, false),
    ROBOT_CALL(1, false),
    FLASH_CALL(2, true),
    ONE_TIME_CODE(3, true);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class TwoStepAuthModeCreator : Parcelable.Creator<TwoStepAuthMode> {
        override fun createFromParcel(parcel: Parcel): TwoStepAuthMode {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TwoStepAuthMode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TwoStepAuthMode> = TwoStepAuthModeCreator()

        /**
         * Unknown ids such as 7 give null rather than throwing.
         */
        fun fromId(id: Int): TwoStepAuthMode? {
            return entries.find { it.id == id }
        }
    }
}
