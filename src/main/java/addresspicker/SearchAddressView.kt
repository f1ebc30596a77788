/*
 * Declares the presenter contract for the address search screen, a Presenter bound to the search
 * view imported under an alias, listing the commands for progress, keyboard, input clearing,
 * errors, results, item selection, opening a search and finishing the screen.
 */
package addresspicker

import app.core.mvp.Presenter
import app.search.SearchItem
import address.search.view.SearchAddressView as SearchAddressScreen
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs

interface SearchAddressView : Presenter<SearchAddressScreen> {

    fun finishScreen(needFinishScreen: Boolean)
    fun showProgress()
    fun hideProgress()
    fun selectItem(item: SearchItem, pickPosition: Int)
    fun showKeyboard()
    fun hideKeyboard()
    fun showError()
    fun showSearchResult(searchAddressResult: SearchAddressResult)
    fun openSearch(searchArguments: SearchAddressArgs)
    fun clearInput()
}
