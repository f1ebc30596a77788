/*
 * Models one tariff option with id, type, title, optional description and optional details, and
 * carries it through a Parcel. Nested details follow a presence flag so that null round-trips.
 */
package com.zennomex.core.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TariffOption(
    val id: Int,
    val type: String,
    val title: String,
    val description: String?,
    val details: OptionDetails?
) : Parcelable {

  constructor(source: Parcel) : this(
      source.readInt(),
      source.readString(),
      source.readString(),
      source.readString(),
      when (source.readInt()) {
        0 -> null
        else -> OptionDetails.createFromParcel(source)
      }
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(id)
    dest.writeString(type)
    dest.writeString(title)
    // Parcel.writeString accepts null, so the description needs no separate flag.
    dest.writeString(description)
    val localDetails = details
    if (localDetails != null) {
      dest.writeInt(1)
      localDetails.writeToParcel(dest, 0)
    } else {
      dest.writeInt(0)
    }
  }

  companion object CREATOR : Parcelable.Creator<TariffOption> {
    override fun createFromParcel(source: Parcel): TariffOption {
      return TariffOption(source)
    }

    override fun newArray(size: Int): Array<TariffOption?> {
      return arrayOfNulls(size)
    }
  }
}
