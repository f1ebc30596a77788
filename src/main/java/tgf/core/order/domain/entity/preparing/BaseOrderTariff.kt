/*
 * Sealed parent of the order tariffs, holding id, parent id, service, parent service, city and
 * optional category, with equality decided by id, service, city and category.
 */
package tgf.core.order.domain.entity.preparing

import android.os.Parcelable
import tgf.core.constants.TGFService
import tgf.core.constants.TariffCategory

sealed class BaseOrderTariff(
  open val id: Int,
  open val parentId : Int,
  open val service : TGFService,
  open val parentService : TGFService,
  open val cityId : Int,
  open val category : TariffCategory?
) : Parcelable {

  override fun equals(other: Any?): Boolean {
    return other is BaseOrderTariff && other.id == id && other.service == service && other.cityId == cityId && other.category == category
  }

  override fun hashCode(): Int {
    // Combines the same four fields that equals compares, so equal tariffs share a hash; parentId
    // and parentService affect neither.
    return 31 * (31 * (31 * id + service.hashCode()) + cityId) + (category?.hashCode() ?: 0)
  }

}
