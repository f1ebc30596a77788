/*
 * Drives an address search screen. It binds a results list, a state container, a loading shimmer,
 * an empty view and a floating button, and forwards user actions to the injected presenter. The
 * presenter then drives the screen back through the view contract. onCreate injects dependencies,
 * reads the required arguments and starts the search before any view exists. onCreateView inflates
 * the binding, onViewCreated builds the list and attaches the presenter, and onDestroyView
 * detaches it. Results from the favorites activity are routed by request code in onActivityResult,
 * and closing finishes the host activity with a result code.
 */
package address.search.view

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.state.DataState
import app.address.state.DefaultDataState
import app.address.state.IdleState
import app.address.state.LoadingState
import app.address.state.SearchDataState
import app.binding.AddressPickerBinding
import app.core.mvp.BaseFragment
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import app.core.resources.withArgs
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import app.search.SearchItem
import app.ui.insets.getImeInsets
import app.ui.insets.getSystemBarsInsets
import app.ui.insets.setInsetsListener
import address.search.AddressListAdapter
import addresspicker.SearchAddressView as SearchAddressPresenter
import com.zennomex.R
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.address2.AddressFormatter
import backpress.BackPressHandler
import javax.inject.Inject
import order.address.FavoriteAddressScreen

/**
 * Implements the presenter-facing view contract and handles back presses by handing them to the
 * presenter.
 */
class SearchAddressFragment : BaseFragment(), SearchAddressView, BackPressHandler {

    @Inject
    lateinit var presenter: SearchAddressPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var addressFormatter: AddressFormatter

    /**
     * Assigned in onCreateView; every view access below goes through it, so nothing may touch it
     * before onCreateView runs.
     */
    private lateinit var binding: AddressPickerBinding
    /**
     * Null until onCreateOptionsMenu runs, so setDoneVisible does nothing before the menu exists.
     */
    private var doneMenuItem: MenuItem? = null
    private var doneTextView: TextView? = null
    private lateinit var addressesAdapter: AddressListAdapter
    /**
     * Kept as a field so ScrollToTopOnLayoutListener can scroll the list by position.
     */
    private lateinit var addressesListLayoutManager: LinearLayoutManager

    /**
     * The presenter is attached last, so any showState call it makes on attach finds the adapter
     * and listeners already in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            appBar.attachToActivity(activity as AppCompatActivity)
            addressesListLayoutManager = LinearLayoutManager(view.context)
            searchList.addressesList.layoutManager = addressesListLayoutManager
            // Starts GONE. setAddressesVisible later switches only between VISIBLE and INVISIBLE,
            // so once shown the list keeps its layout space.
            searchList.addressesList.visibility = View.GONE
            addressesAdapter = AddressListAdapter(object : AddressListAdapter.AddressClickListener{
                override fun onAddressClick(item: SearchItem, pickPosition: Int) {
                    presenter.selectItem(item, pickPosition)
                }
            }, resourceUtils, addressFormatter)
            searchList.addressesList.adapter = addressesAdapter
            // Hides the keyboard on any touch and returns false, so the RecyclerView still handles
            // scrolling and item clicks.
            searchList.addressesList.setOnTouchListener(this@SearchAddressFragment::onTouchHideKeyboard)

            searchList.stateContainer.stateButton.setOnClickListener(this@SearchAddressFragment::onOpenFavoritesClicked)
            searchList.openFavoritesFab.setOnSingleClick { onFabClicked() }
            view.setInsetsListener { insetsView, insets -> applyInsets(insetsView, insets) }
            // savedPresenterState carries what onPersistPresenterState wrote, letting the
            // presenter restore itself after recreation.
            presenter.attachView(this@SearchAddressFragment, savedPresenterState)
        }
    }

    private fun onTouchHideKeyboard(view: View, event: MotionEvent): Boolean {
        KeyboardUtils.hideKeyboard(view)
        return false
    }

    private fun onOpenFavoritesClicked(view: View) {
        presenter.showProgress()
    }

    private fun onFabClicked() {
        presenter.hideKeyboard()
    }

    /**
     * Pads the root top by the status bar. If the system bars report a bottom inset, the root is
     * padded by it and the IME inset is ignored. Otherwise the root bottom padding is 0 and the
     * IME inset is added to the extra spacing. For example, if margin_16dp resolves to 48 px with
     * no nav bar and an 800 px keyboard, the extra is 848. The list bottom padding is then the FAB
     * height plus 848, and the FAB bottom margin is 848.
     */
    private fun applyInsets(view: View, insets: WindowInsetsCompat) {
        view.updatePadding(
            top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        )

        var extraBottomPaddingForAddresses = resources.getDimensionPixelSize(R.dimen.margin_16dp)
        var overwriteBottomPadding = insets.getSystemBarsInsets().bottom
        val imeOffset = insets.getImeInsets().bottom
        if (overwriteBottomPadding <= 0) {
            overwriteBottomPadding = 0

            // take ime into account
            extraBottomPaddingForAddresses += imeOffset
        }

        binding.searchList.root.updatePadding(bottom = overwriteBottomPadding)
        // Reserves room below the last item for the FAB plus the spacing, so the final address can
        // scroll clear of the button.
        binding.searchList.addressesList.updatePadding(
            bottom = binding.searchList.openFavoritesFab.height + extraBottomPaddingForAddresses
        )
        binding.searchList.openFavoritesFab.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = extraBottomPaddingForAddresses
        }
    }

    override fun setDoneVisible(visible: Boolean) {
        doneMenuItem?.isVisible = visible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getAddressPickerInjector().injectPickerFragment(this)
        setHasOptionsMenu(true)
        val args = arguments?.getParcelable<SearchAddressArgs>(PARAM_SEARCH_ARGUMENTS)
                ?: throw IllegalArgumentException("${javaClass.name} requires argument with key $PARAM_SEARCH_ARGUMENTS of type ${SearchAddressArgs::class.java.name}")
        presenter.openSearch(args)
    }

    /**
     * The done item uses a custom action view, so its TextView with id text gets the label and the
     * click handler. Clicks on it go to onDoneClicked, not onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        binding.appBar.inflateMenu(R.menu.address_picker_menu)
        doneMenuItem = menu.findItem(R.id.done_item)
        doneTextView = doneMenuItem?.actionView?.findViewById(R.id.text)

        doneTextView?.apply {
            text = resourceUtils.getString2(R.string.common_done)
            setOnClickListener(this@SearchAddressFragment::onDoneClicked)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AddressPickerBinding.inflate(inflater, container, false).also { this.binding = it }
        return binding.root
    }

    /**
     * Detaches before super, so the presenter stops calling into the view while the binding is
     * still valid.
     */
    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button is consumed here and routed to the presenter.
        return if (item.itemId == android.R.id.home) {
            presenter.hideProgress()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every time the menu is prepared, the presenter is asked to clear the input.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        presenter.clearInput()
    }

    override fun onBackPressed() {
        presenter.hideProgress()
    }

    private fun onDoneClicked(view: View) {
        presenter.showKeyboard()
    }

    /**
     * The presenter writes into the bundle that later comes back as savedPresenterState in
     * onViewCreated.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun cancel() {
        finishWithResult(RESULT_CANCELED)
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboardFromActivity(activity)
    }

    override fun close() {
        finishWithResult(RESULT_OK)
    }

    override fun setTitle(title: String) {
        binding.appBar.setTitle(title)
    }

    /**
     * Hides the keyboard before finishing. Does nothing when the fragment is no longer attached
     * and activity is null.
     */
    private fun finishWithResult(resultCode: Int) {
        activity?.apply {
            KeyboardUtils.hideKeyboardFromActivity(this)
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Each branch, including both outcomes of showAddresses, sets all four areas so exactly one is
     * visible. Loading shows the shimmer, idle shows the state container, and data states show the
     * list or the empty view.
     */
    override fun showState(state: DataState) {
        when (state) {
            is LoadingState -> {
                binding.searchList.stateContainer.root.setVisibleState(false)
                showLoading()
                binding.searchList.emptyDataView.setVisibleState(false)
                setAddressesVisible(false)
            }

            is IdleState -> {
                binding.searchList.stateContainer.root.setVisibleState(true)
                hideLoading()
                binding.searchList.emptyDataView.setVisibleState(false)
                setAddressesVisible(false)
            }

            is DefaultDataState -> {
                showAddresses(state.data)
            }

            is SearchDataState -> {
                showAddresses(state.data)
            }
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the list keeps its size and scroll state.
     */
    private fun setAddressesVisible(visible: Boolean) {
        if (visible) {
            binding.searchList.addressesList.visibility = View.VISIBLE
        } else {
            binding.searchList.addressesList.visibility = View.INVISIBLE
        }
    }

    /**
     * The request code depends on the start strategy: ADD_FAVORITE_ADDRESS maps to 6, and both
     * list strategies map to 3. Nothing starts if the fragment has no activity.
     */
    override fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs) {
        activity?.let {
            val intent = FenneTraActivity.createIntent(it, favoriteAddressesArgs)
            val requestCode = when(favoriteAddressesArgs.startStrategy) {
                FavoriteAddressScreen.ADD_FAVORITE_ADDRESS -> SEARCH_ADDRESS_ADD_FAVORITE_ADDRESS
                FavoriteAddressScreen.UNIVERSAL_FAVORITE_ADDRESSES, FavoriteAddressScreen.FAVORITE_ADDRESSES_LIST ->
                    SEARCH_ADDRESS_FAVORITE_ADDRESS
            }
            startActivityForResult(intent, requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The flag defaults to false when the result carries no data or no such extra.
        val hideProgress = data?.getBooleanExtra("extra_finish_screen", false) ?: false
        // Adding a favorite with RESULT_OK hands the flag to the presenter. Picking from favorites
        // with RESULT_OK either closes this screen or passes the returned result on. Any other
        // code or result goes to super.
        if (requestCode == SEARCH_ADDRESS_ADD_FAVORITE_ADDRESS && resultCode == RESULT_OK) {
            presenter.finishScreen(hideProgress)
        } else if (requestCode == SEARCH_ADDRESS_FAVORITE_ADDRESS && resultCode == RESULT_OK) {
            if (hideProgress) {
                close()
            } else {
                val searchAddressResult = data?.getParcelableExtra<SearchAddressResult>(
                    "extra_search_address_result"
                )
                // If the returned data has no search result, nothing is forwarded.
                searchAddressResult?.let(presenter::showSearchResult)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The adapter always gets the list, including an empty one, so an empty result also clears
     * previously shown items.
     */
    private fun showAddresses(data: List<SearchItem>) {
        if (data.isNotEmpty()) {
            binding.searchList.stateContainer.root.setVisibleState(false)
            hideLoading()
            binding.searchList.emptyDataView.setVisibleState(false)
            setAddressesVisible(true)
            val addressesList = binding.searchList.addressesList
            // A fresh listener is registered for each non-empty result, so every new result set is
            // shown from its first item after the next layout.
            addressesList.viewTreeObserver.addOnGlobalLayoutListener(
                    ScrollToTopOnLayoutListener(
                            addressesList
                    )
            )
        } else {
            binding.searchList.stateContainer.root.setVisibleState(false)
            hideLoading()
            binding.searchList.emptyDataView.setVisibleState(true)
            setAddressesVisible(false)
        }
        addressesAdapter.setAddresses(data)
    }

    private fun hideLoading() {
        binding.searchList.loadingShimmer.setVisibleState(false)
        binding.searchList.loadingShimmer.hideShimmer()
    }

    private fun showLoading() {
        binding.searchList.loadingShimmer.setVisibleState(true)
        binding.searchList.loadingShimmer.showShimmer(true)
    }

    /**
     * Publicly callable; forwards to the presenter's showError.
     */
    fun reload() {
        presenter.showError()
    }

    /**
     * Inner class so it can reach the fragment's addressesListLayoutManager.
     */
    inner class ScrollToTopOnLayoutListener constructor(private val view: View) :
        ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Removes itself first so it runs once per registration rather than on every later
            // layout.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val listView = view as RecyclerView
            // Stops any running fling first, so the jump to position 0 is not carried away by
            // leftover momentum.
            listView.stopScroll()
            addressesListLayoutManager.scrollToPositionWithOffset(0, 0)
        }
    }

    companion object {

        /**
         * Shared by newInstance, which writes the arguments, and onCreate, which throws if they
         * are missing.
         */
        private const val PARAM_SEARCH_ARGUMENTS = "arg_search_arguments"

        /**
         * These request codes are the only values onActivityResult handles itself; any other code
         * goes to super.
         */
        private const val SEARCH_ADDRESS_FAVORITE_ADDRESS = 3
        private const val SEARCH_ADDRESS_ADD_FAVORITE_ADDRESS = 6

        fun newInstance(searchArguments: SearchAddressArgs): SearchAddressFragment {
            return SearchAddressFragment().withArgs { putSearchArguments(searchArguments) }
        }

        private fun Bundle.putSearchArguments(args: SearchAddressArgs) {
            putParcelable(PARAM_SEARCH_ARGUMENTS, args)
        }
    }
}
