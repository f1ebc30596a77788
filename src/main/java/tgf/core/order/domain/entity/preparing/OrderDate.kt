/*
 * Sealed base for order times that report a Calendar via getDate.
 */
package tgf.core.order.domain.entity.preparing

import android.os.Parcelable
import java.util.Calendar

sealed class OrderDate : Parcelable {

  abstract fun getDate() : Calendar

}
