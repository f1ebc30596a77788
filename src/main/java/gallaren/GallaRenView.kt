package gallaren

import app.address.view.AddressListView
import app.resids.MvpPresenter
import com.zennomex.feature.address.smart.domain.entity.GallaRenEntity

interface GallaRenView : MvpPresenter<AddressListView> {
    fun onGallaRenSelected(gallaRen: GallaRenEntity, position: Int)
    fun onAddAddressClick()
}
