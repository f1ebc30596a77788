/*
 * Holds a captcha challenge as a Parcelable value with field-based equality: its image, a
 * description text, and whether answers are digits only. The image, text and flag are written in
 * that order, and CaptchaEntityCreator reads them back in the same order, so the two must change
 * together.
 */
package tgf.core.auth.domain.entity

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class CaptchaEntity(
    val captchaImage: Bitmap,
    val captchaDescription: String,
    val captchaOnlyDigits: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(captchaImage, flags)
        dest.writeString(captchaDescription)
        dest.writeInt(if (captchaOnlyDigits) 1 else 0)
    }

    /**
     * Counts as equal only when another CaptchaEntity matches on all three fields. hashCode below
     * folds the same three fields with a 31 multiplier, so equal captchas hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CaptchaEntity) {
            return false
        }
        if (captchaImage != other.captchaImage) {
            return false
        }
        if (captchaDescription != other.captchaDescription) {
            return false
        }
        return captchaOnlyDigits == other.captchaOnlyDigits
    }

    override fun hashCode(): Int {
        var result = captchaImage.hashCode()
        result = 31 * result + captchaDescription.hashCode()
        result = 31 * result + captchaOnlyDigits.hashCode()
        return result
    }

    override fun toString(): String {
        return "CaptchaEntity(captchaImage=$captchaImage, captchaDescription=$captchaDescription, captchaOnlyDigits=$captchaOnlyDigits)"
    }

    class CaptchaEntityCreator : Parcelable.Creator<CaptchaEntity> {
        override fun createFromParcel(parcel: Parcel): CaptchaEntity {
            // The !! calls throw if the image or the description comes back null from the parcel.
            val bitmap: Bitmap = parcel.readParcelable(CaptchaEntity::class.java.classLoader)!!
            val description = parcel.readString()
            val digits = parcel.readInt() != 0
            return CaptchaEntity(bitmap, description!!, digits)
        }

        override fun newArray(size: Int): Array<CaptchaEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CaptchaEntity> = CaptchaEntityCreator()
    }
}
