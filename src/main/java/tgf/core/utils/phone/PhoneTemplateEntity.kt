/*
 * Holds one country's phone template, with names, ISO code, dialing code, mask, length limits and
 * prefixes, and passes it between components through Parcel. writeToParcel and TemplateCreator
 * must handle the fields in the same order, since a Parcel gives back its values by position.
 */
package tgf.core.utils.phone

import android.os.Parcel
import android.os.Parcelable

/**
 * Сущность хранения шаблона для страны
 * */
class PhoneTemplateEntity(
	val id: Int,
	val countryNameEN: String,
	val countryNameRU: String,
	val countryNameLocal: String,
	val countryIsoCode: String,
	val code: String,
	val mask: String,
	val minLength: Int,
	val maxLength: Int,
	val prefixes: List<String>
) : Parcelable {

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	override fun describeContents() = 0

	/**
	 * Equality compares the fields that hashCode uses, which leave out id and countryNameLocal.
	 */
	override fun equals(other: Any?): Boolean =
		other is PhoneTemplateEntity &&
		countryNameRU == other.countryNameRU && countryNameEN == other.countryNameEN &&
		countryIsoCode == other.countryIsoCode && code == other.code && mask == other.mask &&
		maxLength == other.maxLength && minLength == other.minLength && prefixes == other.prefixes

	/**
	 * Combines the same eight fields as equals with the usual 31 multiplier, so equal objects get
	 * equal hashes.
	 */
	override fun hashCode(): Int {
		var result = countryNameRU.hashCode()
		result = 31 * result + countryNameEN.hashCode()
		result = 31 * result + countryIsoCode.hashCode()
		result = 31 * result + code.hashCode()
		result = 31 * result + mask.hashCode()
		result = 31 * result + maxLength.hashCode()
		result = 31 * result + minLength.hashCode()
		result = 31 * result + prefixes.hashCode()
		return result
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(id)
		dest.writeString(countryNameEN)
		dest.writeString(countryNameRU)
		dest.writeString(countryNameLocal)
		dest.writeString(countryIsoCode)
		dest.writeString(code)
		dest.writeString(mask)
		dest.writeInt(minLength)
		dest.writeInt(maxLength)
		dest.writeStringList(prefixes)
	}

	class TemplateCreator : Parcelable.Creator<PhoneTemplateEntity> {
		/**
		 * Reads in write order; a null string in the parcel makes !! throw NullPointerException.
		 */
		override fun createFromParcel(parcel: Parcel) = PhoneTemplateEntity(
			id = parcel.readInt(),
			countryNameEN = parcel.readString()!!,
			countryNameRU = parcel.readString()!!,
			countryNameLocal = parcel.readString()!!,
			countryIsoCode = parcel.readString()!!,
			code = parcel.readString()!!,
			mask = parcel.readString()!!,
			minLength = parcel.readInt(),
			maxLength = parcel.readInt(),
			prefixes = parcel.createStringArrayList() as List<String>
		)

		override fun newArray(size: Int) = arrayOfNulls<PhoneTemplateEntity?>(size)
	}

	companion object {
		@JvmField val CREATOR : Parcelable.Creator<PhoneTemplateEntity> = TemplateCreator()
	}
}
