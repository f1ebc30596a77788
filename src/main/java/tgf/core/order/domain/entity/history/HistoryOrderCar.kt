/*
 * Holds a car from an order's history and passes it through Android Parcels as five strings in a
 * fixed order. It also builds a readable description from the car's colour, brand and model.
 */
package tgf.core.order.domain.entity.history

import android.os.Parcel
import android.os.Parcelable

data class HistoryOrderCar(
    val id: String,
    val brand: String,
    val model: String,
    val color: String,
    val plateNumber: String
) : Parcelable {

    /**
     * Built on first read and then kept. Empty parts are dropped, so color "", brand "A", model
     * "B" gives "A B". It is not a constructor field, so it stays out of equals, hashCode and the
     * parcel.
     */
    val description: String by lazy { listOf(color, brand, model).filter { it.isNotEmpty() }.joinToString(" ") }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryOrderCar> = object : Parcelable.Creator<HistoryOrderCar> {
            // Reads in the same order that writeToParcel writes; a null string fails the !! check.
            override fun createFromParcel(source: Parcel) = HistoryOrderCar(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<HistoryOrderCar>(size)
        }
    }

    // Equality is decided by every field
    override fun equals(other: Any?): Boolean = other is HistoryOrderCar &&
        other.id == id && other.brand == brand && other.model == model &&
        other.color == color && other.plateNumber == plateNumber

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(brand)
        writeString(model)
        writeString(color)
        writeString(plateNumber)
    }
}
