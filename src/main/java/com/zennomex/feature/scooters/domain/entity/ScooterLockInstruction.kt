package com.zennomex.feature.scooters.domain.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

/**
 * Scooter lock open / close instruction info.
 *
 * @property instructionTitleRes  string res id for the instruction title.
 * @property buttonTitleRes       string res id for the button title.
 * @property isRentFinished       rent finished state flag.
 * @property lockCode             lock code string to be inserted in the instruction.
 */
data class ScooterLockInstruction(
    @StringRes val instructionTitleRes: Int,
    @StringRes val buttonTitleRes: Int,
    val isRentFinished: Boolean,
    val lockCode: String
) : LockInstruction() {

    /**
     * Values are written in constructor order and read back in the same order; the boolean is
     * stored as an int, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(instructionTitleRes)
            writeInt(buttonTitleRes)
            writeInt(if (isRentFinished) 1 else 0)
            writeString(lockCode)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScooterLockInstruction> =
            object : Parcelable.Creator<ScooterLockInstruction> {
                // Any nonzero int reads back as true, matching the 1 written for a finished rent.
                override fun createFromParcel(source: Parcel): ScooterLockInstruction {
                    with(source) {
                        return ScooterLockInstruction(
                            readInt(),
                            readInt(),
                            readInt() != 0,
                            readString()
                        )
                    }
                }

                override fun newArray(size: Int): Array<ScooterLockInstruction?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
