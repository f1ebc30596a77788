/*
 * Holds the full data of a coupon (descriptions, discount, ride limits, tariff groups, regions,
 * payment types, validity window and status) and flattens it into an Android Parcel and back.
 * writeToParcel lays the fields out in a fixed order, and CREATOR.createFromParcel reads them back
 * in exactly that order, so the two must always change together. Each nullable number or enum is
 * preceded by an int presence flag, and enums travel as their constant names. The nested detail
 * list is handed to CouponDetailEntity's own parcel code. The four fields shared with
 * ShortCouponEntity come first, in the same encoding that class uses.
 */
package com.zennomex.domain.entity.coupon

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.api.entities.CouponDiscountType
import com.zennomex.api.entities.CouponExpireReason
import com.zennomex.api.entities.CouponStatus
import com.zennomex.api.entities.PaymentType
import com.zennomex.domain.entity.CouponDetailEntity

data class CouponEntity(
    override val promoCode: String,
    override val shortDescription: String,
    override val longDescription: String,
    override val isVisibleForPopup: Boolean,
    val imageUrl: String?,
    val discount: Int?,
    val discountType: CouponDiscountType?,
    val tariffGroups: List<String>,
    val regions: List<String>,
    val availableRides: Int?,
    val totalRides: Int?,
    val minPrice: Int?,
    val paymentTypes: List<PaymentType>,
    val dateBegin: Long?,
    val dateEnd: Long?,
    val timeIntervals: List<String>,
    val couponStatus: CouponStatus,
    val couponExpireReason: CouponExpireReason?,
    val details: List<CouponDetailEntity>?
) : ShortCouponEntity(promoCode, shortDescription, longDescription, isVisibleForPopup) {

    /**
     * Each status check compares against a single CouponStatus constant, so at most one of the
     * three is true.
     */
    val isActive get() = couponStatus == CouponStatus.ACTIVE

    val isInactive get() = couponStatus == CouponStatus.INACTIVE

    val isExpired get() = couponStatus == CouponStatus.EXPIRED

    /**
     * A Parcel carries no field names, so the position of each write is the format itself. Adding
     * or reordering a field here needs the same change in createFromParcel. The first four writes
     * match ShortCouponEntity.writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(promoCode)
            writeString(shortDescription)
            writeString(longDescription)
            writeInt(if (isVisibleForPopup) 1 else 0)
            // writeString accepts null, so imageUrl needs no flag, unlike the Int and Long fields
            // below.
            writeString(imageUrl)

            // Nullable numbers use a presence flag because a primitive int slot cannot hold null.
            // For example, discount = 15 writes 1 then 15, and null writes only 0.
            discount?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            discountType?.let {
                writeInt(1)
                // Enums are stored by name, so renaming a constant makes parcels written under the
                // old name fail in valueOf on read.
                writeString(it.name)
            } ?: writeInt(0)

            writeStringList(tariffGroups)
            writeStringList(regions)

            availableRides?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            totalRides?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            minPrice?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            // The count goes first, then each name, so the reader knows how many strings to take.
            writeInt(paymentTypes.size)
            paymentTypes.forEach { type ->
                writeString(type.name)
            }

            dateBegin?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)

            dateEnd?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)

            writeStringList(timeIntervals)

            writeString(couponStatus.name)

            couponExpireReason?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)

            // The flag keeps null apart from an empty list: null writes 0, while an empty list
            // writes 1 then 0.
            details?.let {
                writeInt(1)
                writeInt(it.size)
                // Each detail writes itself in place with flags 0, and createFromParcel reads the
                // details back in the same loop order through CouponDetailEntity.CREATOR.
                it.forEach { detail ->
                    detail.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CouponEntity> {
            // The reads mirror writeToParcel step by step, and any read out of order shifts every
            // later field.
            override fun createFromParcel(parcel: Parcel): CouponEntity {
                // The reads are asserted non-null before they go into non-null constructor
                // parameters, so a null read fails at the read instead of producing a null field.
                val promoCode = parcel.readString()!!
                val shortDescription = parcel.readString()!!
                val longDescription = parcel.readString()!!
                val isVisibleForPopup = parcel.readInt() != 0
                val imageUrl = parcel.readString()

                val discount = parcel.run {
                    // The flag is read first. Only when it is non-zero is the next int taken as
                    // the value; otherwise the field is null and nothing more is consumed.
                    if (readInt() != 0) readInt()
                    else null
                }

                val discountType = parcel.run {
                    // valueOf throws IllegalArgumentException when the stored name is not a
                    // constant of CouponDiscountType.
                    if (readInt() != 0) CouponDiscountType.valueOf(readString()!!)
                    else null
                }

                // createStringArrayList returns null when a null list was written, and the !!
                // turns that into an exception because these lists are non-null properties.
                val tariffGroups = parcel.createStringArrayList()!!
                val regions = parcel.createStringArrayList()!!

                val availableRides = parcel.run {
                    if (readInt() != 0) readInt()
                    else null
                }

                val totalRides = parcel.run {
                    if (readInt() != 0) readInt()
                    else null
                }

                val minPrice = parcel.run {
                    if (readInt() != 0) readInt()
                    else null
                }

                // For example, two payment types give a count of 2, so the loop below runs with i
                // = 2, then 1, and stops at 0 after two valueOf reads.
                val paymentTypesCount = parcel.readInt()
                val paymentTypes = ArrayList<PaymentType>(paymentTypesCount)
                var i = paymentTypesCount

                while (i != 0) {
                    paymentTypes.add(PaymentType.valueOf(parcel.readString()!!))
                    --i
                }

                val dateBegin = parcel.run {
                    // Dates are Longs, so the value after the flag is read with readLong to match
                    // writeLong.
                    if (readInt() != 0) readLong()
                    else null
                }

                val dateEnd = parcel.run {
                    if (readInt() != 0) readLong()
                    else null
                }

                val timeIntervals = parcel.createStringArrayList()!!
                // couponStatus has no flag because it is non-null and is always written.
                val couponStatus = CouponStatus.valueOf(parcel.readString()!!)

                val couponExpireReason = parcel.run {
                    if (readInt() != 0) CouponExpireReason.valueOf(readString()!!)
                    else null
                }

                // A flag of 0 gives a null list. Otherwise the count sizes the ArrayList, and that
                // many details are built one after another from the same parcel.
                val details = parcel.run {
                    if (readInt() != 0) {
                        val detailNumber = readInt()
                        ArrayList<CouponDetailEntity>(detailNumber).apply {
                            for (j in 0 until detailNumber) {
                                add(CouponDetailEntity.CREATOR.createFromParcel(parcel))
                            }
                        }
                    } else {
                        null
                    }
                }

                return CouponEntity(
                    promoCode,
                    shortDescription,
                    longDescription,
                    isVisibleForPopup,
                    imageUrl,
                    discount,
                    discountType,
                    tariffGroups,
                    regions,
                    availableRides,
                    totalRides,
                    minPrice,
                    paymentTypes,
                    dateBegin,
                    dateEnd,
                    timeIntervals,
                    couponStatus,
                    couponExpireReason,
                    details
                )
            }

            // Creates the typed array that the Parcelable contract needs when an array of coupons
            // is unparceled.
            override fun newArray(size: Int): Array<CouponEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
