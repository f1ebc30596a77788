/*
 * Direct tariff whose parent is itself: the constructor passes the same id as id and parentId, and
 * the same service as service and parentService.
 */
package tgf.core.order.domain.entity.preparing

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.TGFService
import tgf.core.constants.TariffCategory

class OrderTariff(
  private val realId: Int,
  private val realService: TGFService,
  private val realCityId: Int,
  private val realCategory : TariffCategory?
) : BaseOrderTariff(realId, realId, realService, realService, realCityId, realCategory)  {

  override fun toString(): String {
    return "id:$id, cityId:$cityId, service:$service"
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Only the four constructor values are written; createFromParcel reads them back in this order,
   * with the service required and the category allowed to be null.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(realId)
    dest.writeParcelable(realService, flags)
    dest.writeInt(realCityId)
    dest.writeParcelable(realCategory, flags)
  }

  override fun equals(other: Any?): Boolean {
    // Requiring an OrderTariff means it never equals a ReferenceOrderTariff, even one with
    // matching base fields; hashCode stays the inherited one.
    return other != null && other is OrderTariff && super.equals(other)
  }

  companion object CREATOR : Parcelable.Creator<OrderTariff> {
    override fun createFromParcel(parcel: Parcel): OrderTariff {
      return OrderTariff(parcel.readInt(),
        parcel.readParcelable(OrderTariff::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readParcelable(OrderTariff::class.java.classLoader))
    }

    override fun newArray(size: Int): Array<OrderTariff?> {
      return kotlin.arrayOfNulls(size)
    }
  }

}
