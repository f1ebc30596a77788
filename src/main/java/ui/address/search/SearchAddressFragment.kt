/*
 * Hosts the address search screen: an app bar, a search field with a clear button and a
 * pick-on-map button, above a child AddressSearchFragment that shows the results. Setup runs in a
 * fixed order. onCreate injects dependencies and passes the required SearchAddressArgs to the
 * presenter. onViewCreated binds views, enters search mode, adds the child, and then attaches and
 * starts the presenter, and onDestroyView detaches it. User input reaches the presenter through
 * the text watcher and click listeners, and the presenter drives the screen back through the
 * SearchAddressView methods, finishing the activity with OK or CANCELED.
 */
package ui.address.search

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.address.search2.AddressSearchFragment
import app.analytics.AnalyticsEvents
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getCaptionBar
import app.core3.KeyboardUtils
import app.core3.ResourceProvider
import app.core3.withArgs
import app.di.AppComponentHolder
import app.order.helpers.SystemActionsHelper
import app.permission.PermissionRequester
import app.resids.BaseFragment
import app.search.SearchAddressPresenter
import app.ui.util.setInvisible
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.designsystem.appbar.SimpleAppBarComponent
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.search.addresspicker.addresseseditor.view.AddressesEditorPickOnMapButton
import views.SimpleTextWatcher

class SearchAddressFragment : BaseFragment(), SearchAddressView {

    /**
     * Filled by the inject call in onCreate, along with the other lateinit dependencies below;
     * touching it earlier throws.
     */
    lateinit var presenter: SearchAddressPresenter
    private lateinit var appBarComponent: SimpleAppBarComponent
    private lateinit var searchText: TextView
    private lateinit var searchEditText: EditText
    private lateinit var rightButton: ImageView
    private lateinit var inputBorder: ImageView
    private lateinit var backgroundContainer: ViewGroup
    private lateinit var pickOnMapButton: AddressesEditorPickOnMapButton
    private var rightButtonVisible = false
    private val searchTextWatcher = SearchTextWatcher()

    lateinit var resourceUtils: ResourceProvider
    lateinit var router: SystemActionsHelper
    lateinit var analytics: AnalyticsEvents
    private val permissionRequester = PermissionRequester.create(this)


    /**
     * Does nothing once the fragment is detached and activity is null; the keyboard is hidden
     * before the activity finishes.
     */
    private fun finishWithResult(resultCode: Int) {
        activity?.let {
            KeyboardUtils.hideKeyboard(it)
            it.setResult(resultCode)
            it.finish()
        }
    }


    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_address, container, false)
    }

    /**
     * The clear listener is attached only when the button is shown; hiding the button leaves any
     * earlier listener on an invisible view.
     */
    override fun setRightButtonVisible(visible: Boolean) {
        rightButtonVisible = visible
        rightButton.setVisible(rightButtonVisible)
        if (visible) {
            rightButton.setImageResource(R.drawable.ic_input_clear_24dp)
            rightButton.setOnSingleClick {
                presenter.onClearSearchFieldClick()
            }
        }
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboardFromView(searchEditText)
    }

    override fun showKeyboard() {
        KeyboardUtils.showKeyboard(searchEditText)
    }

    override fun close() {
        finishWithResult(Activity.RESULT_OK)
    }

    /**
     * The watcher is removed around setText so that presenter-driven text is not reported back as
     * user typing, and the cursor is moved to the end of the new text.
     */
    override fun setSearchText(text: String?) {
        searchEditText.removeTextChangedListener(searchTextWatcher)
        searchEditText.setText(text)
        searchEditText.setSelection(searchEditText.text.length)
        searchEditText.addTextChangedListener(searchTextWatcher)
    }

    override fun cancel() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    override fun setSearchHint(title: String) {
        searchEditText.hint = title
    }

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.pTwo.inject(this)
        setHasOptionsMenu(true)
        // Missing or wrongly typed arguments fail fast here, since both the presenter and the
        // child search fragment need them; newInstance puts them in place.
        val searchArguments = arguments?.getParcelable<SearchAddressArgs>(ARG_SEARCH_ARGUMENTS)
                ?: throw IllegalArgumentException(
                    "${this::class.java.name} requires argument with key $ARG_SEARCH_ARGUMENTS " +
                            "of type ${SearchAddressArgs::class.java.name}"
                )
        // Runs before onViewCreated, so the presenter has its arguments before attachView and
        // start.
        presenter.setArgs(searchArguments)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                presenter.onBackClick()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarComponent = view.findViewById(R.id.app_bar)
        appBarComponent.attachToActivity(activity as AppCompatActivity)
        searchText = view.findViewById(R.id.address_text)
        searchEditText = view.findViewById(R.id.address_edit_text)
        rightButton = view.findViewById(R.id.address_change_button)
        inputBorder = view.findViewById(R.id.editable_address_input_border)
        backgroundContainer = view.findViewById(R.id.editable_address_background_container)
        pickOnMapButton = view.findViewById(R.id.pick_on_map)
        view.doOnApplyWindowInsets { insetView, insets ->
            applyWindowInsets(insetView, insets)
        }
        // Must follow the findViewById calls, since search mode configures those views and
        // registers the text watcher.
        setupSearchMode(view)
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val addressSearchFragment = AddressSearchFragment.newInstance(
            arguments?.getParcelable<SearchAddressArgs>(ARG_SEARCH_ARGUMENTS)
                    ?: throw IllegalArgumentException(
                        "${this::class.java.name} requires argument with key $ARG_SEARCH_ARGUMENTS " +
                                "of type ${SearchAddressArgs::class.java.name}"
                    )
        )
        // replace removes whatever fragment already sits in the container, so only the new results
        // fragment remains.
        fragmentTransaction.replace(R.id.search_list_container, addressSearchFragment)
        fragmentTransaction.commit()
        // Attached only once all views and listeners exist, so any presenter call into the view
        // during attach or start finds them bound.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    /**
     * Pads only the top of the app bar by the caption bar inset; all other insets are ignored.
     */
    private fun applyWindowInsets(view: View, windowInset: WindowInsetsCompat) {
        val captionBarInset = windowInset.getCaptionBar()
        appBarComponent.updatePadding(top  = captionBarInset.top)
    }

    private fun setupSearchMode(view: View) {
        searchText.setInvisible(true)
        searchEditText.setVisible(true)
        rightButton.setVisible(false)
        inputBorder.setVisible(true)
        // The background is replaced only when the drawable resolves.
        ContextCompat.getDrawable(view.context, R.drawable.bg_item_editable_address_drag)?.let {
            backgroundContainer.background = it
        }
        pickOnMapButton.setType(AddressesEditorPickOnMapButton.PinType.DROP_OFF)
        pickOnMapButton.setPinState(AddressesEditorPickOnMapButton.PinState.ACTIVE, true)
        pickOnMapButton.setOnSingleClick {
            presenter.onPickOnMapButtonClick()
        }
        searchEditText.hint = resourceUtils.getString(R.string.common_search)
        // Focus goes to the field so the user can type at once.
        searchEditText.requestFocus()
        searchEditText.addTextChangedListener(searchTextWatcher)
    }


    internal inner class SearchTextWatcher : SimpleTextWatcher() {

        /**
         * Fires on every edit, deletions included, and passes the full current text rather than
         * the changed range.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onSearchTextChanged(s.toString())
        }
    }

    companion object {

        private const val ARG_SEARCH_ARGUMENTS = "arg_search_arguments"

        /**
         * Packs the arguments that onCreate and onViewCreated require into the fragment's bundle.
         */
        fun newInstance(searchArguments: SearchAddressArgs): SearchAddressFragment {
            return SearchAddressFragment().withArgs {
                putParcelable(ARG_SEARCH_ARGUMENTS, searchArguments)
            }
        }
    }
}
