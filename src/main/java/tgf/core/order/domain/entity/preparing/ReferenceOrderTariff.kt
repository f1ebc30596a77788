/*
 * Tariff that points to a parent tariff and an option. It keeps its own parent id and parent
 * service alongside id, service, city and optional category. It travels through a Parcel as seven
 * values and adds optionId to the inherited equality.
 */
package tgf.core.order.domain.entity.preparing

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.TGFService
import tgf.core.constants.TariffCategory

class ReferenceOrderTariff(
  private val referenceId : Int,
  override val parentId : Int,
  override val service: TGFService,
  override val parentService : TGFService,
  override val cityId : Int,
  private val realCategory: TariffCategory?,
  val optionId : Int
) : BaseOrderTariff(referenceId, parentId, service, parentService, cityId, realCategory) {

  override fun toString(): String {
    return "reference, refId:$id, parentId:$parentId, cityId:$cityId, service:$service, optionId:$optionId"
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Field order here must match the argument order in createFromParcel: ref id, parent id,
   * service, parent service, city, category, option id.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(referenceId)
    dest.writeInt(parentId)
    dest.writeParcelable(service, flags)
    dest.writeParcelable(parentService, flags)
    dest.writeInt(cityId)
    dest.writeParcelable(realCategory, flags)
    dest.writeInt(optionId)
  }

  override fun equals(other: Any?): Boolean {
    // Two references that differ only in optionId are unequal but share the inherited hash, which
    // leaves out optionId; equal objects still hash alike.
    return other != null && other is ReferenceOrderTariff && super.equals(other) && other.optionId == optionId
  }

  companion object CREATOR : Parcelable.Creator<ReferenceOrderTariff> {
    override fun createFromParcel(parcel: Parcel): ReferenceOrderTariff {
      return ReferenceOrderTariff(parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(ReferenceOrderTariff::class.java.classLoader)!!,
        parcel.readParcelable(ReferenceOrderTariff::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readParcelable(ReferenceOrderTariff::class.java.classLoader),
        parcel.readInt())
    }

    override fun newArray(size: Int): Array<ReferenceOrderTariff?> {
      return kotlin.arrayOfNulls(size)
    }
  }

}
