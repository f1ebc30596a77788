/*
 * Presenter contract for a smart address list: pick an entry, given with its list position, or
 * clear the selection.
 */
package app.order.di

import app.address.picker.AddressListView
import app.core.mvp.Presenter
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity

interface SmartAddressListPresenter : Presenter<AddressListView> {

    fun selectSmartAddress(smartAddress: SmartAddressEntity, position: Int)

    fun clearSelection()
}
