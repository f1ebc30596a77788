/*
 * Presenter for a smart-address list that takes a picked address with its list position, and
 * add-address clicks.
 */
package gallaren

import app.address.view.AddressListView
import app.resids.MvpPresenter
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity

interface SmartAddressPresenter : MvpPresenter<AddressListView> {
    fun onSmartAddressSelected(smartAddress: SmartAddressEntity, position: Int)
    fun onAddAddressClick()
}
