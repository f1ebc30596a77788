/*
 * Screen that lists address search results for AddressSearchPresenter. The SearchAddressArgs saved
 * by newInstance are read back in onCreate and handed to the presenter. onViewCreated builds the
 * list, its adapter, the retry button and inset padding, and only then attaches the view to the
 * presenter. The presenter then drives the screen through renderState, which shows one of four
 * view groups, and setData, which fills the adapter. The view is detached in onDestroyView.
 */
package app.address.search2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.searchpresenter.AddressSearchPresenter
import app.address.suggest.AddressItem
import app.address2.AddressFormatter
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getSystemBarsAndIme
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import app.core3.withArgs
import app.di.AppComponentHolder
import app.resids.BaseFragment
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.facebook.shimmer.ShimmerFrameLayout
import javax.inject.Inject

class AddressSearchFragment : BaseFragment(), AddressSearchView {

    companion object {

        private const val ARG_SEARCH_ARGUMENTS = "arg_search_arguments"

        /**
         * Stores the args as a Parcelable under ARG_SEARCH_ARGUMENTS. onCreate fails if a fragment
         * was created without them.
         */
        fun newInstance(searchArguments: SearchAddressArgs) = withArgs(
            AddressSearchFragment()) {
            putSearchArguments(searchArguments, this)
        }

        private fun putSearchArguments(
            searchArguments: SearchAddressArgs,
            bundle: Bundle
        ) {
            bundle.putParcelable(ARG_SEARCH_ARGUMENTS, searchArguments)
        }
    }

    /**
     * Filled by AppComponentHolder's component in onCreate; it must not be touched before that.
     */
    @Inject
    lateinit var presenter: AddressSearchPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var addressFormatter: AddressFormatter

    /**
     * These views are assigned in onViewCreated. renderState and setData rely on attachView
     * running last there, so the views exist before the presenter can call in.
     */
    private lateinit var addressesList: RecyclerView
    private lateinit var adapter: AddressListAdapter
    private lateinit var loadingShimmer: ShimmerFrameLayout
    private lateinit var requestErrorLayout: ViewGroup
    private lateinit var emptyDataView: View

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first because setSearchArgs below needs the presenter.
        AppComponentHolder.getAddressSearchComponent().inject(this)
        // Missing arguments throw IllegalArgumentException naming the expected key and type,
        // rather than failing later with a null.
        val args : SearchAddressArgs = arguments?.getParcelable(ARG_SEARCH_ARGUMENTS) ?: throw IllegalArgumentException(
            "${this::class.java.name} requires argument with key " +
                    "$ARG_SEARCH_ARGUMENTS of type ${SearchAddressArgs::class.java.name}"
        )
        presenter.setSearchArgs(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(R.layout.fragment_search_list, container, false)
    }

    override fun onDestroyView() {
        // Detaches before super.onDestroyView, pairing with attachView at the end of
        // onViewCreated.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addressesList = view.findViewById(R.id.addresses_list)
        addressesList.layoutManager = LinearLayoutManager(view.context)
        // The list stays hidden until renderState receives DATA_VISIBLE.
        addressesList.visibility = View.GONE
        // A new adapter is built for every view creation. Picks are forwarded to the presenter
        // together with the selectable-item index.
        adapter = AddressListAdapter(object : AddressListAdapter.OnAddressPickListener {

            override fun onAddressPicked(item: AddressItem, pickPosition: Int) {
                presenter.onAddressPicked(item, pickPosition)
            }
        }, resourceUtils, addressFormatter)
        addressesList.adapter = adapter
        val dividerTransparent = ContextCompat.getDrawable(addressesList.context, R.drawable.divider_transparent)
        // ContextCompat.getDrawable can return null; in that case the list gets no divider
        // decoration.
        if (dividerTransparent != null) {
            val dividerDecoration = DividerItemDecoration(addressesList.context, DividerItemDecoration.VERTICAL)
            dividerDecoration.setDrawable(dividerTransparent)
            addressesList.addItemDecoration(dividerDecoration)
        }

        // Any touch on the list hides the keyboard. Returning false lets scrolling and row clicks
        // still handle the event.
        addressesList.setOnTouchListener { v, _ ->
            KeyboardUtils.hideKeyboard(v)
            false
        }

        loadingShimmer = view.findViewById(R.id.loading_shimmer)
        requestErrorLayout = view.findViewById(R.id.request_error_layout)
        emptyDataView = view.findViewById(R.id.empty_data_view)
        view.findViewById<View>(R.id.update_btn).setOnClickListener { presenter.retry() }

        // Only the bottom padding follows the system bar and IME insets, so the last rows can
        // scroll above the navigation bar or keyboard. The other paddings stay as laid out.
        view.doOnApplyWindowInsets { view, insets ->
            val systemBarsInsets = insets.getSystemBarsAndIme()
            addressesList.setPadding(
                addressesList.paddingLeft,
                addressesList.paddingTop,
                addressesList.paddingRight,
                systemBarsInsets.bottom
            )
        }

        // Attaching last ensures every view and the adapter exist before the presenter renders
        // anything.
        presenter.attachView(this, savedPresenterState)
    }

    /**
     * Each state shows exactly one of the error layout, shimmer, empty view and list. The shimmer
     * animation runs only while loading and is stopped in every other state.
     */
    override fun renderState(state: SearchViewState) {
        when (state) {
            SearchViewState.LOADING -> {
                requestErrorLayout.setVisible(false)
                loadingShimmer.setVisible(true)
                loadingShimmer.showShimmer(true)
                emptyDataView.setVisible(false)
                addressesList.setVisible(false)
            }
            SearchViewState.EMPTY_DATA -> {
                requestErrorLayout.setVisible(false)
                loadingShimmer.setVisible(false)
                loadingShimmer.hideShimmer()
                emptyDataView.setVisible(true)
                addressesList.setVisible(false)
            }
            SearchViewState.DATA_VISIBLE -> {
                requestErrorLayout.setVisible(false)
                loadingShimmer.setVisible(false)
                loadingShimmer.hideShimmer()
                emptyDataView.setVisible(false)
                addressesList.setVisible(true)
            }
            SearchViewState.NETWORK_ERROR -> {
                requestErrorLayout.setVisible(true)
                loadingShimmer.setVisible(false)
                loadingShimmer.hideShimmer()
                emptyDataView.setVisible(false)
                addressesList.setVisible(false)
            }
        }
    }

    override fun setData(addresses: List<AddressItem>) {
        // This only swaps the adapter's content. Whether the list is visible depends on the last
        // renderState call.
        adapter.setAddresses(addresses)
    }
}
