/*
 * Runs an address search screen that reads its search arguments from the fragment bundle, passes
 * them to an injected presenter, and forwards list picks, menu actions, back presses and favorites
 * results to that presenter. The presenter drives the screen back through the AddressPickerView
 * callbacks. Its main callback is render, which switches between an empty prompt, a loading
 * shimmer, an empty-result view and the address list. Injection and arguments are set up in
 * onCreate. The presenter is attached at the end of onViewCreated and detached in onDestroyView.
 * Window insets adjust paddings and the floating button margin so content stays clear of the
 * system bars and the keyboard.
 */
package address.picker.presentation

import android.app.Activity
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.search2.AddressListAdapter
import app.address.suggest.AddressItem
import app.address2.AddressFormatter
import addresses.state.DataState
import addresses.state.DefaultDataState
import addresses.state.InitialState
import addresses.state.NoDataState
import addresses.state.SearchDataState
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getCaptionBar
import app.android.extensions.getIme
import app.android.extensions.getSystemBars
import app.binding.AddressPickerBinding
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import app.core3.withArgs
import app.di.AppComponentHolder
import app.favorites.FavoriteAddressesScreen
import app.resids.BaseFragment
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import javax.inject.Inject
import ui.addresspicker.AddressSearchView

class AddressPickerFragment : BaseFragment(), AddressPickerView {

    @Inject
    lateinit var presenter: AddressSearchView

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var addressFormatter: AddressFormatter

    private lateinit var binding: AddressPickerBinding

    private var doneItem: MenuItem? = null
    private var doneTextView: TextView? = null

    private lateinit var addressesListLayoutManager: LinearLayoutManager

    @Suppress("LateinitUsage")
    private lateinit var addressesAdapter: AddressListAdapter

    companion object {

        /**
         * Stores the arguments under the key that onCreate reads back, and onCreate throws if the
         * bundle lacks them, so instances should come from this factory.
         */
        fun newInstance(searchArguments: SearchAddressArgs): AddressPickerFragment {
            return AddressPickerFragment().withArgs { putParcelable("arg_search_arguments", searchArguments) }
        }
    }

    /**
     * Both cancel and close finish the host activity and differ only in the result code they pass.
     */
    override fun cancel() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    override fun close() {
        finishWithResult(Activity.RESULT_OK)
    }

    fun onBackPressed() {
        presenter.onBackPressed()
    }

    /**
     * fromMap falls back to false when there is no data intent. A successful result for request 6
     * only passes the flag on to the presenter. A successful result for request 3 closes the whole
     * screen with RESULT_OK when the flag is true, and otherwise hands any returned
     * SearchAddressResult to the presenter. Canceled results and other codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fromMap = data?.getBooleanExtra("extra_finish_screen", false) ?: false
        when {
            requestCode == 6 && resultCode == Activity.RESULT_OK ->
                presenter.setNeedFinishScreen(fromMap)
            requestCode == 3 && resultCode == Activity.RESULT_OK ->
                when (fromMap) {
                    true -> close()
                    // If the extra is missing, nothing happens and the picker stays open.
                    false -> data
                            ?.getParcelableExtra<SearchAddressResult>("extra_search_address_result")
                            ?.let { presenter.returnResult(it) }
                }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before the presenter is used on the following lines.
        AppComponentHolder.getComponent().inject(this)
        setHasOptionsMenu(true)

        // requireNotNull throws IllegalArgumentException with the message below when the argument
        // is absent.
        presenter.setArguments(requireNotNull(arguments?.getParcelable<SearchAddressArgs>("arg_search_arguments")) {
            "${javaClass.name} requires argument with key arg_search_arguments of type ${SearchAddressArgs::class.java.name}"
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is inflated into the app bar itself, while doneItem is looked up in the menu
        // passed in. The done action uses a custom action view, so its click listener is set on
        // the TextView and does not go through onOptionsItemSelected.
        binding.appBar.inflateMenu(R.menu.address_picker_menu)
        doneItem = menu.findItem(R.id.done_item)
        doneTextView = doneItem?.actionView?.findViewById(R.id.text)
        doneTextView?.let {
            it.text = resourceUtils.getString(R.string.common_done)
            it.setOnClickListener { onDoneClick() }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AddressPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The presenter is detached before super so that this happens while the binding still
        // refers to the current views.
        presenter.detachView(this)
        super.onDestroyView()
    }

    /**
     * Only the home (up) button is handled here, and returning true marks that event as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            presenter.onHomeClick()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // This runs every time the menu is prepared, so the presenter is asked to show the
        // keyboard on each menu invalidation.
        presenter.showKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the host activity is not an AppCompatActivity.
        binding.appBar.attachToActivity(activity as AppCompatActivity)
        addressesListLayoutManager = LinearLayoutManager(view.context)
        binding.content.addressesList.layoutManager = addressesListLayoutManager
        // The list starts as GONE, while later hides through setAddressesVisible use INVISIBLE.
        binding.content.addressesList.visibility = View.GONE

        addressesAdapter = AddressListAdapter(
                object : AddressListAdapter.OnAddressPickListener {
                    override fun onAddressPicked(item: AddressItem, pickPosition: Int) {
                        presenter.selectAddress(item, pickPosition)
                    }
                },
                resourceUtils,
                addressFormatter
        )

        binding.content.addressesList.adapter = addressesAdapter

        // The listener returns false, so the touch still reaches the list and scrolling keeps
        // working.
        binding.content.addressesList.setOnTouchListener { v, event -> hideKeyboardOnTouch(v, event) }

        binding.content.emptyState.openFavoritesButton.setOnClickListener { onOpenFavoritesClick() }
        binding.content.openFavoritesFab.setOnSingleClick { onRetryClick() }
        view.doOnApplyWindowInsets { rootView, insets ->
            applyWindowInsets(rootView, insets)
        }

        // Attaching last means the adapter, listeners and inset handling are already in place
        // before the presenter can call render.
        presenter.attachView(this, savedPresenterState)
    }

    /**
     * Every state sets all four areas (empty prompt, shimmer, empty-result view and list), so no
     * view keeps the visibility left by the previous state.
     */
    override fun render(state: DataState) {
        when (state) {
            is InitialState -> {
                binding.content.emptyState.root.setVisible(true)
                hideLoading()
                binding.content.emptyDataView.setVisible(false)
                setAddressesVisible(false)
            }
            is NoDataState -> {
                binding.content.emptyState.root.setVisible(false)
                showLoading()
                binding.content.emptyDataView.setVisible(false)
                setAddressesVisible(false)
            }
            is SearchDataState -> showAddresses(state.data)
            is DefaultDataState -> showAddresses(state.data)
        }
    }

    override fun savePresenterState(savedState: Bundle) = presenter.saveState(savedState)

    override fun setTitle(title: String) {
        binding.appBar.setTitle(title)
    }

    override fun setDoneVisible(visible: Boolean) {
        doneItem?.isVisible = visible
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(activity)
    }

    /**
     * Returns early when the fragment has no activity. The when covers every start strategy, so a
     * new strategy will not compile until it is given a code. The code chosen here decides which
     * branch of onActivityResult handles the reply.
     */
    override fun openFavoriteAddresses(favoriteAddressesArgs: FavoriteAddressesArgs) {
        val activity = activity ?: return
        val intent = FenneTraActivity.createIntent(activity, favoriteAddressesArgs)
        // Request codes: 6 for adding a favorite address, 3 for the favorites list
        val code = when (favoriteAddressesArgs.startStrategy) {
            FavoriteAddressesScreen.ADD_FAVORITE_ADDRESS -> 6
            FavoriteAddressesScreen.UNIVERSAL_FAVORITE_ADDRESSES, FavoriteAddressesScreen.FAVORITE_ADDRESSES_LIST -> {
                3
            }
        }
        this.startActivityForResult(intent, code)
    }

    /**
     * Top padding takes the caption bar inset. Example, if margin_16dp resolves to 48px: with a
     * 120px bottom system bar inset and a 700px keyboard, the content gets 120 bottom padding and
     * the button gets a 48 margin. With no bottom system bar inset and the same keyboard, the
     * content gets 0 padding and the button margin becomes 48 + 700 = 748.
     */
    private fun applyWindowInsets(rootView: View, insets: WindowInsetsCompat) {
        rootView.setPadding(
                rootView.paddingLeft,
                insets.getCaptionBar.top,
                rootView.paddingRight,
                rootView.paddingBottom
        )
        val baseMargin = resources.getDimensionPixelSize(R.dimen.margin_16dp)
        var bottomOffset = insets.getSystemBars.bottom
        val imeHeight = insets.getIme.bottom
        // Without a bottom system bar inset the content is not padded and the IME height goes into the margin instead
        val (bottomInsets, offset) = if (bottomOffset > 0) baseMargin to bottomOffset
        else baseMargin + imeHeight to 0
        // From here on, bottomOffset holds the button margin, not the system bar inset.
        bottomOffset = bottomInsets

        binding.content.root.setPadding(binding.content.root.paddingLeft,
                binding.content.root.paddingTop,
                binding.content.root.paddingRight,
                offset)

        // The list's bottom padding covers the floating button's margin plus its current height,
        // so the last row can scroll clear of the button.
        binding.content.addressesList.setPadding(
                binding.content.addressesList.paddingLeft,
                binding.content.addressesList.paddingTop,
                binding.content.addressesList.paddingRight,
                bottomOffset + binding.content.openFavoritesFab.height
        )

        binding.content.openFavoritesFab.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = bottomOffset
        }
    }

    /**
     * Does nothing when the fragment is detached; otherwise the keyboard is hidden before the
     * result is set and the activity finishes.
     */
    private fun finishWithResult(resultCode: Int) {
        activity?.let {
            KeyboardUtils.hideKeyboard(it)
            it.setResult(resultCode)
            it.finish()
        }
    }

    private fun onDoneClick() {
        presenter.showMap()
    }

    private fun hideKeyboardOnTouch(v: View, event: MotionEvent): Boolean {
        KeyboardUtils.hideKeyboardFrom(v)
        return false
    }

    private fun onOpenFavoritesClick() {
        presenter.showProgress()
    }

    private fun onRetryClick() {
        presenter.clearSearch()
    }

    /**
     * The adapter receives the data in both branches, so an empty list also clears the old rows. A
     * new one-shot layout listener is added on every non-empty update.
     */
    private fun showAddresses(data: List<AddressItem>) {
        if (data.isNotEmpty()) {
            binding.content.emptyState.root.setVisible(false)
            hideLoading()
            binding.content.emptyDataView.setVisible(false)
            setAddressesVisible(true)
            binding.content.addressesList.viewTreeObserver.addOnGlobalLayoutListener(AddressListLayoutListener(binding.content.addressesList, this))
        } else {
            binding.content.emptyState.root.setVisible(false)
            hideLoading()
            binding.content.emptyDataView.setVisible(true)
            setAddressesVisible(false)
        }
        addressesAdapter.setAddresses(data)
    }

    private fun hideLoading() {
        binding.content.loadingShimmer.setVisible(false)
        binding.content.loadingShimmer.hideShimmer()
    }

    private fun showLoading() {
        binding.content.loadingShimmer.setVisible(true)
        binding.content.loadingShimmer.showShimmer(true)
    }

    /**
     * INVISIBLE keeps the space the list occupies in the layout, unlike the GONE set in
     * onViewCreated.
     */
    private fun setAddressesVisible(visible: Boolean) {
        binding.content.addressesList.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    // Runs once, after the list has been laid out with the new data
    private class AddressListLayoutListener(
            private val target: View,
            private val fragment: AddressPickerFragment
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * The listener removes itself first, so it runs only once even though layout passes
         * repeat. The cast throws ClassCastException unless target is a RecyclerView, and the
         * listener is only ever created with the addresses list.
         */
        override fun onGlobalLayout() {
            target.viewTreeObserver.removeOnGlobalLayoutListener(this)
            target as RecyclerView
            with(fragment.binding.content.addressesList) {
                O1()
                fragment.addressesListLayoutManager.P2(0, 0)
            }
        }
    }
}
