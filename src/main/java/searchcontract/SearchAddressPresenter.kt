package searchcontract

import app.core.mvp.Presenter
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import searchaddress.SearchAddressView

/**
 * What the address search screen (searchaddress.SearchAddressFragment) asks of its presenter.
 */
interface SearchAddressPresenter : Presenter<SearchAddressView> {

    /** Must run before [start]: the screen's search arguments. */
    fun initArguments(searchArguments: SearchAddressArgs)

    fun start()

    fun onSearchTextChanged(text: String?)

    fun onClearSearch()

    fun onBackPressed()

    /** The pick-on-map button: the list presenter hands its arguments on to the map picker. */
    fun onPickOnMapButtonClick()

    fun onDestroy()
}
