/*
 * Enumerates payment methods, each with an integer id and a flag for whether a user may select it.
 * It also offers grouped tests such as card-based or wallet membership. fromId maps an id to its
 * constant, returning null when none matches. Constants travel through parcels by name and are
 * restored with valueOf.
 */
package tgf.core.constants

import android.os.Parcel
import android.os.Parcelable

/**
 * The internalId values are not contiguous: UNKNOWN is -1, the rest run 0 to 16, then 100 and 101.
 */
enum class PaymentType(val internalId: Int, private val selectableByUser: Boolean) : Parcelable {
    UNKNOWN(-1, false),
    CASH(0, true),
    BUSINESS_CARD(1, true),
    ZALOG(2, false),
    ONLINE(3, false),
    CARD(4, true),
    CARD_IN_CAR(5, true),
    ACCOUNT(6, true),
    INSURANCE(7, true),
    APPLE_PAY(8, false),
    ANDROID_PAY(9, false),
    GOOGLE_PAY(10, true),
    QR_CODE(11, true),
    KASPI(12, true),
    NO_NDS_NON_CASH(13, false),
    NO_NDS_ZALOG(14, false),
    SBER_PAY(15, false),
    WB_PAY(16, false),
    PROMOCODE(100, false),
    FAMILY_SCORE(101, true);

    fun isIn(payments: Collection<PaymentType>): Boolean = this in payments

    /**
     * The vararg becomes an array checked by equality, so isCardBased is true only for CARD,
     * SBER_PAY and WB_PAY.
     */
    fun isOneOf(vararg payments: PaymentType) = this in payments

    val isCardBased
        get() = isOneOf(CARD, SBER_PAY, WB_PAY)

    /**
     * This is isCardBased plus the three wallet types. ACCOUNT belongs to isCardOrAccount but not
     * here.
     */
    val isCardOrWallet
        get() = isOneOf(CARD, SBER_PAY, WB_PAY, ANDROID_PAY, GOOGLE_PAY, APPLE_PAY)

    val isCardOrAccount
        get() = isOneOf(CARD, SBER_PAY, WB_PAY, ACCOUNT)

    val isSelectableByUser
        get() = selectableByUser

    companion object {
        fun fromId(id: Int): PaymentType? {
            return enumValues<PaymentType>().find { it.internalId == id }
        }
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentType> = object : Parcelable.Creator<PaymentType> {
            override fun createFromParcel(parcel: Parcel): PaymentType =
                PaymentType.valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<PaymentType?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
