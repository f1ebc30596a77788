package app.order.di

import app.address.picker.AddressListView
import app.core.mvp.Presenter
import com.zennomex.feature.address.smart.domain.entity.GallaRenEntity

interface GallaRenListView : Presenter<AddressListView> {

    /**
     * Selection carries both the entity and its list position.
     */
    fun selectGallaRen(gallaRen: GallaRenEntity, position: Int)

    fun clearSelection()
}
