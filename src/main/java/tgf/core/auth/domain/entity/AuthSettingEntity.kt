/*
 * Carries one service's authentication settings and moves them between Android components through
 * a Parcel. These settings are the phone template, the robot-call and password-button flags, the
 * two-step mode, and the code length and lifetimes. writeToParcel and
 * AuthSettingEntityCreator.createFromParcel share one fixed field sequence, so any field that is
 * added, removed or reordered must change in both the same way. The mode is handed to
 * TwoStepAuthMode's own parcel methods, and the nullable retry lifetime is preceded by a presence
 * flag.
 */
package tgf.core.auth.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.TGFService

class AuthSettingEntity(
    val service: TGFService,
    private val defaultCityId: Int,
    val idPhoneTemplate: Int,
    val isDefault: Boolean,
    val isRobotCallEnabled: Boolean,
    val isKnowPasswordButtonVisible: Boolean,
    val authMode: TwoStepAuthMode,
    val authCodeLength: Int,
    val authCodeTtlSec: Int,
    val retryCodeTtlSec: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(service, flags)
        dest.writeInt(defaultCityId)
        dest.writeInt(idPhoneTemplate)
        // Booleans go out as 1 or 0 ints, and the reader decodes any non-zero int as true.
        dest.writeInt(if (isDefault) 1 else 0)
        dest.writeInt(if (isRobotCallEnabled) 1 else 0)
        dest.writeInt(if (isKnowPasswordButtonVisible) 1 else 0)
        authMode.writeToParcel(dest, flags)
        dest.writeInt(authCodeLength)
        dest.writeInt(authCodeTtlSec)
        // A flag int comes before the value so that null survives the trip: null writes [0], while
        // 45 writes [1, 45].
        if (retryCodeTtlSec != null) {
            dest.writeInt(1)
            dest.writeInt(retryCodeTtlSec)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AuthSettingEntity> = AuthSettingEntityCreator()
    }

    class AuthSettingEntityCreator : Parcelable.Creator<AuthSettingEntity> {
        override fun createFromParcel(parcel: Parcel): AuthSettingEntity {
            // Reads must follow the writer's order exactly. The !! throws if the service comes
            // back null.
            val service = parcel.readParcelable<TGFService>(AuthSettingEntity::class.java.classLoader)!!
            val defaultCityId = parcel.readInt()
            val idPhoneTemplate = parcel.readInt()
            val isDefault = parcel.readInt() != 0
            val isRobotCallEnabled = parcel.readInt() != 0
            val isKnowPasswordButtonVisible = parcel.readInt() != 0
            val mode = TwoStepAuthMode.CREATOR.createFromParcel(parcel)
            val len = parcel.readInt()
            val ttl = parcel.readInt()
            // Reads the second int only when the flag is non-zero, mirroring the writer.
            val retryCodeTtlSec = if (parcel.readInt() == 0) null else parcel.readInt()
            return AuthSettingEntity(
                service,
                defaultCityId,
                idPhoneTemplate,
                isDefault,
                isRobotCallEnabled,
                isKnowPasswordButtonVisible,
                mode,
                len,
                ttl,
                retryCodeTtlSec
            )
        }

        override fun newArray(size: Int): Array<AuthSettingEntity?> {
            return arrayOfNulls(size)
        }
    }
}
