/*
 * Carries an ad's id, background colour and two optional image ids through an Android Parcel.
 * writeToParcel and CREATOR must keep the same field order: id, colour, horizontal image, vertical
 * image.
 */
package tgf.core.settings.domain.entity

import android.os.Parcel
import android.os.Parcelable

public class AdEntity(
    private val id: String,
    private val backgroundColor: Int,
    private val horizontalImageId: String?,
    private val verticalImageId: String?
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(backgroundColor)
        writeString(horizontalImageId)
        writeString(verticalImageId)
    }

    public companion object CREATOR : Parcelable.Creator<AdEntity> {
        /**
         * Reads the fields back in write order. The id is asserted non-null, so a parcel with a
         * null id throws, while both image ids may stay null.
         */
        override fun createFromParcel(parcel: Parcel): AdEntity = with(parcel) {
            AdEntity(
                id = readString()!!,
                backgroundColor = readInt(),
                horizontalImageId = readString(),
                verticalImageId = readString()
            )
        }

        override fun newArray(size: Int): Array<out AdEntity?> = arrayOfNulls(size)
    }
}
