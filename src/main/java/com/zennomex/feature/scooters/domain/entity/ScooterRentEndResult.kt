/*
 * Describes the outcome of ending a scooter rent, including the server message, lock details,
 * payment result and optional summary and rating, and parcels it for Android. writeToParcel writes
 * strings, the raw result code and enum names in a fixed order, then each optional object behind a
 * 1 or 0 marker. createFromParcel reads the same sequence back. The raw result stays private and
 * is exposed only as isSuccessful.
 */
package com.zennomex.feature.scooters.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.core.util.IntUtils
import com.zennomex.feature.scooters.domain.entity.rating.ScooterRatingInfo
import com.zennomex.modules.scooters.data.network.model.ScooterLockType

/**
 * Scooter rent end result.
 *
 * @property message               message from server.
 * @property resultText            rent end result text.
 * @property result                rent end result.
 * @property scooterSummaryInfo    scooter summary info.
 * @property scooterRatingInfo     scooter rating info.
 */
data class ScooterRentEndResult(
    val message: String,
    val resultText: String,
    private val result: Int,
    val scooterLockCode: String?,
    val scooterLockType: ScooterLockType,
    val rentEndId: String,
    val paymentResult: ScooterPaymentResult,
    val scooterSummaryInfo: ScooterSummaryInfo?,
    val scooterRatingInfo: ScooterRatingInfo?
) : Parcelable {
    /**
     * Derived on each access from the private result code through IntUtils.toBoolean; the Int
     * itself is still what gets parcelled.
     */
    val isSuccessful: Boolean
        get() = IntUtils.toBoolean(result)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(message)
            writeString(resultText)
            writeInt(result)
            writeString(scooterLockCode)
            // Enums travel by name and are restored with valueOf, which throws on a name the enum
            // does not define.
            writeString(scooterLockType.name)
            writeString(rentEndId)
            writeString(paymentResult.name)
            // A present object writes 1 followed by its own fields; null writes only 0.
            scooterSummaryInfo?.let {
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: writeInt(0)
            scooterRatingInfo?.let {
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScooterRentEndResult> =
            object : Parcelable.Creator<ScooterRentEndResult> {

                override fun createFromParcel(source: Parcel): ScooterRentEndResult {
                    with(source) {
                        // Each marker is read right before its object, so a 0 skips that object's
                        // fields entirely and the next marker is read at once.
                        return ScooterRentEndResult(
                            readString(),
                            readString(),
                            readInt(),
                            readString(),
                            ScooterLockType.valueOf(readString()),
                            readString(),
                            ScooterPaymentResult.valueOf(readString()),
                            if (readInt() == 0) null
                            else ScooterSummaryInfo.CREATOR.createFromParcel(this),
                            if (readInt() == 0) null
                            else ScooterRatingInfo.CREATOR.createFromParcel(this)
                        )
                    }
                }

                override fun newArray(size: Int): Array<ScooterRentEndResult?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
