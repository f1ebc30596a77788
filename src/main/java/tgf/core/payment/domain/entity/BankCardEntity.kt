/*
 * Describes a saved bank card and passes it through a Parcel, with its card type as a nested
 * Parcelable enum. writeToParcel and BankCardEntityCreator walk the eleven fields in one fixed
 * order. The enum is written by name and read back with valueOf. equals, hashCode and toString are
 * written by hand over the same fields. fromCardNumber guesses the type from the first character
 * of a card number.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class BankCardEntity(
        val id: String,
        val cardHolder: String,
        val number: String,
        val pan: String,
        val expireMonth: Int,
        val expireYear: Int,
        val name: String?,
        val type: CardType,
        val isSberCard: Boolean,
        val isSberSpasiboActive: Boolean,
        val isWbCard: Boolean) : Parcelable {

    // Карты сравниваются по значениям всех полей
    override fun equals(other: Any?): Boolean {
        // A null argument or one that is not a card becomes null here, so equals returns false for
        // it.
        val otherCard = other as? BankCardEntity
        return otherCard != null && otherCard.id == id && otherCard.cardHolder == cardHolder &&
                otherCard.number == number && otherCard.pan == pan && otherCard.expireMonth == expireMonth &&
                otherCard.expireYear == expireYear && otherCard.name == name && otherCard.type == type &&
                otherCard.isSberCard == isSberCard && otherCard.isSberSpasiboActive == isSberSpasiboActive &&
                otherCard.isWbCard == isWbCard
    }

    /**
     * equals compares the same fields, so a new field must be added both here and in equals.
     * Each new field must also be added to writeToParcel and BankCardEntityCreator.
     */
    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash. Because of
        // this, cards that equals treats as equal get the same hash.
        var result = id.hashCode()
        result = 31 * result + cardHolder.hashCode()
        result = 31 * result + number.hashCode()
        result = 31 * result + pan.hashCode()
        // The month and year are added as plain ints; for example, month 7 adds 7 after the
        // multiply.
        result = 31 * result + expireMonth
        result = 31 * result + expireYear
        // A null name adds 0, which matches equals, where two null names compare equal.
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + isSberCard.hashCode()
        result = 31 * result + isSberSpasiboActive.hashCode()
        result = 31 * result + isWbCard.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(cardHolder)
        dest.writeString(number)
        dest.writeString(pan)
        dest.writeInt(expireMonth)
        dest.writeInt(expireYear)
        // name may be null; the creator reads it with readString and no !!, so a null name comes
        // back as null.
        dest.writeString(name)
        type.writeToParcel(dest, flags)
        // Booleans are written as 1 or 0. The creator turns any nonzero int back into true.
        dest.writeInt(if(isSberCard) 1 else 0)
        dest.writeInt(if(isSberSpasiboActive) 1 else 0)
        dest.writeInt(if(isWbCard) 1 else 0)
    }

    override fun toString(): String {
        return "BankCardEntity(id=$id, cardHolder=$cardHolder, number=$number, pan=$pan, expireMonth=$expireMonth," +
                " expireYear=$expireYear, name=$name, type=$type, isSberCard=$isSberCard, isSberSpasiboActive=$isSberSpasiboActive," +
                " isWbCard=$isWbCard)"
    }

    enum class CardType : Parcelable {
        UNKNOWN,
        MIR,
        VISA,
        MASTER_CARD,
        MAESTRO,
        AMERICAN_EXPRESS,
        DISCOVER;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        class CardTypeCreator : Parcelable.Creator<CardType> {
            override fun createFromParcel(parcel: Parcel): CardType {
                // Throws if the stored name is null or is not a constant of this enum.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<CardType?> {
                return arrayOfNulls(size)
            }
        }

        companion object CardTypeResolver {
            @JvmField final val CREATOR: Parcelable.Creator<CardType> = CardTypeCreator()

            // Тип карты определяется по первой цифре номера
            fun fromCardNumber(cardNumber: String): CardType {
                // An empty string gives null here and so UNKNOWN. For example, "4111" starts with
                // '4' and maps to VISA, while '1' or a letter falls to UNKNOWN. This method never
                // returns MAESTRO.
                return when (cardNumber.firstOrNull()) {
                    '2' -> MIR
                    '5' -> MASTER_CARD
                    '4' -> VISA
                    '6' -> DISCOVER
                    '3' -> AMERICAN_EXPRESS
                    else -> UNKNOWN
                }
            }
        }
    }

    class BankCardEntityCreator : Parcelable.Creator<BankCardEntity> {
        override fun createFromParcel(parcel: Parcel): BankCardEntity {
            // The four !! reads need id, cardHolder, number and pan to be present. writeToParcel
            // writes these from non-null fields. The order must match writeToParcel exactly.
            return BankCardEntity(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    CardType.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<BankCardEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField final val CREATOR: Parcelable.Creator<BankCardEntity> = BankCardEntityCreator()
    }
}
