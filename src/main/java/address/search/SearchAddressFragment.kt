/*
 * Shows address search results in a list that a presenter fills and drives, with separate loading,
 * empty and error views. onCreate injects dependencies and passes the arguments from newInstance
 * to the presenter. onViewCreated binds every view and only then attaches the presenter. From then
 * on the presenter calls setData and showState. Taps on items and on the retry button go back to
 * the presenter, and onDestroyView detaches it.
 */
package address.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.mvp.BaseFragment
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.resources.withArgs
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import app.search.SearchItem
import app.ui.insets.getImeAndSystemBarsInsets
import app.ui.insets.setInsetsListener
import com.zennomex.R
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.facebook.shimmer.ShimmerFrameLayout
import app.address2.AddressFormatter
import javax.inject.Inject
import contract.SearchListPresenter as SearchAddressPresenter

class SearchAddressFragment : BaseFragment(), SearchAddressView {

    companion object {
        /**
         * Key under which newInstance stores the arguments and onCreate reads them back.
         */
        private const val ARG_SEARCH = "arg_search_arguments"

        fun newInstance(searchArguments: SearchAddressArgs): SearchAddressFragment = SearchAddressFragment().withArgs {
            putParcelable(ARG_SEARCH, searchArguments)
        }
    }

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var addressFormatter: AddressFormatter

    @Inject
    lateinit var presenter: SearchAddressPresenter

    private lateinit var addressesList: RecyclerView
    private lateinit var adapter: AddressListAdapter
    private lateinit var loadingShimmer: ShimmerFrameLayout
    private lateinit var requestErrorLayout: ViewGroup
    private lateinit var emptyDataView: View

    /**
     * Hands the bundle to the presenter's saveState without calling the base implementation, which
     * is the lint warning suppressed here.
     */
    @SuppressLint("MissingSuperCall")
    override fun onPersistPresenterState(savedPresenterState: Bundle) {
        presenter.saveState(savedPresenterState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the next statement, because presenter is lateinit and would throw if it
        // were read before injection.
        AppComponentHolder.getSearchAddressInjector().injectAddressSearchFragment(this)
        // If the arguments are missing, this fails fast with an IllegalArgumentException naming
        // the key and type, so an instance not built through newInstance crashes here.
        presenter.setSearchArguments(
            arguments?.getParcelable<SearchAddressArgs>(ARG_SEARCH)
                ?: throw java.lang.IllegalArgumentException("${javaClass.name} requires argument with key $ARG_SEARCH of type ${SearchAddressArgs::class.java.name}")
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_search_list, container, false)

    override fun onDestroyView() {
        // Detaches before super so the presenter stops pushing data into views that are being torn
        // down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addressesList = view.findViewById(R.id.addresses_list)
        addressesList.layoutManager = LinearLayoutManager(view.context)
        // Starts hidden; in showState only DATA_VISIBLE makes the list visible.
        addressesList.visibility = View.GONE
        // Passes each tapped item and its position straight to presenter.onItemClick.
        adapter = AddressListAdapter(object : AddressListAdapter.AddressClickListener {
            override fun onAddressClick(item: SearchItem, pickPosition: Int) {
                presenter.onItemClick(item, pickPosition)
            }
        }, resourceUtils, addressFormatter)
        addressesList.adapter = adapter
        // The divider is added only if the drawable resolves; a null drawable skips the
        // decoration.
        ContextCompat.getDrawable(addressesList.context, R.drawable.divider_transparent)?.let {
            val dividerItemDecoration = DividerItemDecoration(addressesList.context, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(it)
            addressesList.addItemDecoration(dividerItemDecoration)
        }
        // Touching the list hides the keyboard.
        addressesList.setOnTouchListener { v, event ->
            hideKeyboard(v, event)
        }

        loadingShimmer = view.findViewById(R.id.loading_shimmer)
        requestErrorLayout = view.findViewById(R.id.request_error_layout)
        emptyDataView = view.findViewById(R.id.empty_data_view)
        // Retry button; asks the presenter to show the current list again.
        view.findViewById<View>(R.id.update_btn).setOnClickListener {
            presenter.showCurrentList()
        }

        // Keeps the list's bottom padding equal to the IME and system-bar inset so the last rows
        // can scroll above the keyboard or navigation bar; the other paddings stay as they are.
        view.setInsetsListener { v, insets ->
            val bottomInsets = insets.getImeAndSystemBarsInsets().bottom
            addressesList.setPadding(addressesList.paddingLeft, addressesList.paddingTop, addressesList.paddingRight, bottomInsets)
        }

        // Comes last because the presenter may call setData or showState at once, and those touch
        // the lateinit views bound above.
        presenter.attachView(this, savedPresenterState)
    }

    override fun setData(addresses: List<SearchItem>) {
        adapter.setAddresses(addresses)
    }

    /**
     * Each state makes exactly one of the error layout, shimmer, empty view and list visible and
     * hides the other three. For example, NETWORK_ERROR shows only requestErrorLayout, whose
     * update button retries.
     */
    override fun showState(state: SearchAddressState) {
        when (state) {
            SearchAddressState.LOADING -> {
                requestErrorLayout.setVisibleState(false)
                showLoadingShimmer()
                emptyDataView.setVisibleState(false)
                addressesList.setVisibleState(false)
            }
            SearchAddressState.EMPTY_DATA -> {
                requestErrorLayout.setVisibleState(false)
                hideLoadingShimmer()
                emptyDataView.setVisibleState(true)
                addressesList.setVisibleState(false)
            }
            SearchAddressState.DATA_VISIBLE -> {
                requestErrorLayout.setVisibleState(false)
                hideLoadingShimmer()
                emptyDataView.setVisibleState(false)
                addressesList.setVisibleState(true)
            }
            SearchAddressState.NETWORK_ERROR -> {
                requestErrorLayout.setVisibleState(true)
                hideLoadingShimmer()
                emptyDataView.setVisibleState(false)
                addressesList.setVisibleState(false)
            }
        }
    }

    private fun showLoadingShimmer() {
        loadingShimmer.setVisibleState(true)
        // Passing true also starts the shimmer animation, not just its visibility.
        loadingShimmer.showShimmer(true)
    }

    private fun hideLoadingShimmer() {
        loadingShimmer.setVisibleState(false)
        // Also stops the animation so it does not keep running while hidden.
        loadingShimmer.hideShimmer()
    }

    /**
     * Returns false so the touch is not consumed and the list still scrolls and takes item taps;
     * the event is not inspected.
     */
    private fun hideKeyboard(view: View, event: MotionEvent): Boolean {
        KeyboardUtils.hideKeyboard(view)
        return false
    }
}
