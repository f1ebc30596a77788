/*
 * Holds the mutable state of the main map marker: its MainState, an optional address bubble, two
 * visibility flags, a location, a sheet direction and a group update flag. It parcels these seven
 * fields in a fixed order that createFromParcel mirrors step for step. isMoveUpOrProgress combines
 * three of them into one test.
 */
package com.zennomex.presentation.main.map.mapdata

import android.os.Parcel
import android.os.Parcelable
import mapui.SheetDirection
import tgf.core.common.map.LatLng

data class MainMarkerData(
    var state: MainState = MainState.PROGRESS,
    var addressBubbleInfo: AddressBubbleInfo? = null,
    var isAddressBubbleVisible: Boolean = false,
    var location: LatLng? = null,
    var moveState: SheetDirection = SheetDirection.DOWN_TO_MAP,
    var isForegroundImageVisible: Boolean = false,
    var isPplGroupUpdateInProgress: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainMarkerData> = MainMarkerDataCreator()
    }

    enum class MainState {
        PROGRESS,
        INFO,
        BLOCK;
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(state.name)
            // The nested bubble is written inline behind a 0/1 presence marker rather than through
            // writeParcelable. The reader therefore checks that int before calling
            // AddressBubbleInfo.CREATOR directly on the same parcel.
            if (addressBubbleInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                addressBubbleInfo?.writeToParcel(dest, flags)
            }
            writeInt(if (isAddressBubbleVisible) 1 else 0)
            writeParcelable(location, flags)
            writeString(moveState.name)
            writeInt(if (isForegroundImageVisible) 1 else 0)
            writeInt(if (isPplGroupUpdateInProgress) 1 else 0)
        }
    }

    /**
     * True if any one holds: the sheet direction is UP, the state is PROGRESS, or the group update
     * flag is set. For example, INFO state with DOWN_TO_MAP and the flag false gives false.
     */
    fun isMoveUpOrProgress() = moveState === SheetDirection.UP || state == MainState.PROGRESS || isPplGroupUpdateInProgress

    class MainMarkerDataCreator : Parcelable.Creator<MainMarkerData> {
        override fun createFromParcel(source: Parcel): MainMarkerData = source.run {
            MainMarkerData(
                MainState.valueOf(readString() as String),
                if (readInt() == 0) null else AddressBubbleInfo.CREATOR.createFromParcel(this),
                readInt() != 0,
                readParcelable(MainMarkerData::class.java.classLoader),
                SheetDirection.valueOf(readString() as String),
                readInt() != 0,
                readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<out MainMarkerData?> = arrayOfNulls(size)
    }
}
