/*
 * Holds an immutable driver record that Android can pass between components through a Parcel.
 * writeToParcel flattens every constructor field in a fixed order, and DriverEntityParcelCreator
 * reads them back in that same order, so both lists must change together. Display strings such as
 * fullName and carDescription are built lazily from the private name and car fields by companion
 * helpers that skip empty parts.
 */
package tgf.core.drivers.domain.entity

import android.os.Parcel
import android.os.Parcelable

class DriverEntity(
        val id   : String,
    private val type   : Int,

    val tariffId  : Int,

    val cityId         : Int,

    private val firstName  : String,
    private val secondName : String,
    private val patronymic : String,

    val hobby   : String,
        val rating  : Float,
    private val ratesCount: Int,

    private val isPartner     : Boolean,

    private val hasWifi     : Boolean,
    private val hasCharging : Boolean,
    private val hasTerminal : Boolean,

    private val carBrand    : String,
    private val carModel    : String,
    private val carColor    : String,
    val carPlateNumber : String,

    val isDeafMute     : Boolean
): Parcelable {
    /**
     * Each string is computed once, on first access, and then cached; all fields are vals, so the
     * cached value always matches the fields.
     */
    val fullName by lazy { buildFullName(this) }
    val carDescription by lazy { buildCarDescription(this) }
    private val carTitle by lazy { buildCarTitle(this) }

    override fun describeContents(): Int { return 0 }
    /**
     * Booleans go out as ints 1 or 0. The creator reads fields back in exactly this sequence, so
     * adding, removing or reordering a write without the matching read shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(type)
        dest.writeInt(tariffId)
        dest.writeInt(cityId)
        dest.writeString(firstName)
        dest.writeString(secondName)
        dest.writeString(patronymic)
        dest.writeString(hobby)
        dest.writeFloat(rating)
        dest.writeInt(ratesCount)
        dest.writeInt(if (isPartner) 1 else 0)
        dest.writeInt(if (hasWifi) 1 else 0)
        dest.writeInt(if (hasCharging) 1 else 0)
        dest.writeInt(if (hasTerminal) 1 else 0)
        dest.writeString(carBrand)
        dest.writeString(carModel)
        dest.writeString(carColor)
        dest.writeString(carPlateNumber)
        dest.writeInt(if (isDeafMute) 1 else 0)
    }

    class DriverEntityParcelCreator : Parcelable.Creator<DriverEntity> {
        override fun createFromParcel(parcel: Parcel): DriverEntity {
            // Every readString is asserted non-null with !!, so a parcel holding a null string
            // here throws a NullPointerException instead of building a partial entity.
            return DriverEntity(
                id             = parcel.readString()!!,
                type           = parcel.readInt(),

                tariffId       = parcel.readInt(),
                cityId         = parcel.readInt(),
                firstName      = parcel.readString()!!,
                secondName     = parcel.readString()!!,
                patronymic     = parcel.readString()!!,
                hobby          = parcel.readString()!!,
                rating         = parcel.readFloat(),

                ratesCount     = parcel.readInt(),
                isPartner      = parcel.readInt() != 0,
                hasWifi        = parcel.readInt() != 0,
                hasCharging    = parcel.readInt() != 0,
                hasTerminal    = parcel.readInt() != 0,

                carBrand       = parcel.readString()!!,
                carModel       = parcel.readString()!!,
                carColor       = parcel.readString()!!,
                carPlateNumber = parcel.readString()!!,

                isDeafMute     = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DriverEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DriverEntity> = DriverEntityParcelCreator()
        /**
         * Joins surname, first name and patronymic with single spaces and drops empty parts. For
         * example, secondName "X", firstName "Y" and patronymic "" give "X Y", and three empty
         * parts give "".
         */
        private fun buildFullName(entity: DriverEntity): String {
            return listOf(
                entity.secondName,
                entity.firstName,
                entity.patronymic
            ).filter { it.isNotEmpty() }.joinToString(separator = " ")
        }

        /**
         * Uses the same joining rule in color, brand, model order, so "white", "" and "A" yield
         * "white A".
         */
        private fun buildCarDescription(entity: DriverEntity): String {
            return listOf(
                entity.carColor,
                entity.carBrand,
                entity.carModel
            ).filter { it.isNotEmpty() }.joinToString(separator = " ")
        }

        /**
         * Works like the car description, with the plate number placed first.
         */
        private fun buildCarTitle(entity: DriverEntity): String {
            return listOf(
                entity.carPlateNumber,
                entity.carColor,
                entity.carBrand,
                entity.carModel
            ).filter { it.isNotEmpty() }.joinToString(separator = " ")
        }
    }
}
