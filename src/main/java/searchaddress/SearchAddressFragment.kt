/*
 * A screen for searching an address, built from a text field, a pick-on-map button and a child
 * fragment that holds the result list. Both this screen and the list fragment get the same
 * SearchAddressArgs from the fragment arguments. Typing is forwarded to the presenter through a
 * text watcher. The presenter drives the screen back through the SearchAddressView methods and
 * ends it with an activity result. The presenter is injected in onCreate, attached in
 * onViewCreated and detached in onDestroyView, so its view calls happen only while the views are
 * bound.
 */
package searchaddress

import searchcontract.SearchAddressPresenter as AddressSearchPresenter
import app.analytics.AppEventTracker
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
import com.zennomex.R
import com.zennomex.designsystem.appbar.SimpleAppBarComponent
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.search.addresspicker.addresseseditor.view.AddressesEditorPickOnMapButton
import app.di.AppComponentHolder
import app.helpers.DeviceHelper
import javax.inject.Inject
import app.core.mvp.BaseFragment
import app.permission.PermissionRequester
import address.search.SearchAddressFragment as SearchAddressListFragment
import views.SimpleTextWatcher as SearchTextWatcher
import app.core.resources.KeyboardUtils
import app.core.resources.ResourceProvider
import utils.withArgs
import app.core.view.setInvisibleState
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.ui.insets.setInsetsListener

class SearchAddressFragment : BaseFragment(), SearchAddressView {

    private val viewBindingDelegate: PermissionRequester = PermissionRequester.createForFragment(this)

    private lateinit var appBarComponent: SimpleAppBarComponent

    private var clearButtonVisible = false

    private lateinit var searchText: TextView
    private lateinit var searchEditText: EditText
    private lateinit var rightButton: ImageView
    private lateinit var inputBorder: ImageView
    private lateinit var backgroundContainer: ViewGroup
    private lateinit var pickOnMapButton: AddressesEditorPickOnMapButton

    @Inject
    lateinit var presenter: AddressSearchPresenter
    @Inject
    lateinit var resourceUtils: ResourceProvider
    @Inject
    lateinit var navigator: DeviceHelper
    @Inject
    lateinit var searchTracker: AppEventTracker

    /**
     * Each edit the user makes goes to the presenter as a full string. setSearchText detaches this
     * watcher so that text set in code is not sent back.
     */
    private val textWatcher: SearchTextWatcher = object : SearchTextWatcher() {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onSearchTextChanged(s.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before initArguments, because presenter is a lateinit field filled
        // here.
        AppComponentHolder.getSearchAddressInjector().injectSearchAddressFragment(this)
        setHasOptionsMenu(true)

        // Missing args end creation with IllegalArgumentException rather than leaving the
        // presenter without arguments.
        val searchArgs = arguments?.getParcelable<SearchAddressArgs>(ARG_SEARCH_ARGUMENTS)
                ?: throw IllegalArgumentException(
                        "${javaClass.name} requires argument with key $ARG_SEARCH_ARGUMENTS of type ${SearchAddressArgs::class.java.name}"
                )
        presenter.initArguments(searchArgs)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_search_address, container, false)

    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    /**
     * The toolbar's Up button is handled by the presenter, like Back; other menu items go to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                presenter.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPersistPresenterState(outState: Bundle) {
        presenter.saveState(outState)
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

        view.setInsetsListener { v: View, insets: WindowInsetsCompat ->
            onApplyInsets(v, insets)
        }

        // Adds the text watcher, so setSearchText must not run before this point or its remove and
        // re-add would leave two watchers.
        showSearchMode(view)
        // Reads the same argument key as onCreate. The list fragment is replaced on each view
        // creation, so it is never stacked twice.
        childFragmentManager.beginTransaction().apply {
            replace(
                    R.id.search_list_container,
                    SearchAddressListFragment.newInstance(
                            arguments?.getParcelable<SearchAddressArgs>(ARG_SEARCH_ARGUMENTS)
                                    ?: throw IllegalArgumentException(
                                            "${this@SearchAddressFragment.javaClass.name} requires argument with key $ARG_SEARCH_ARGUMENTS of type ${SearchAddressArgs::class.java.name}"
                                    )
                    )
            )
            commit()
        }
        // Attached only after all views are found and configured, so the presenter's first calls
        // to the view in start can touch them.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun setSearchText(text: String?) {
        searchEditText.removeTextChangedListener(textWatcher)
        searchEditText.setText(text)
        // Puts the cursor after the new text. setText leaves it at the start.
        searchEditText.setSelection(searchEditText.text.length)
        searchEditText.addTextChangedListener(textWatcher)
    }

    /**
     * When hidden, only the visibility changes and the last icon and click handler stay in place
     * until the button is shown again.
     */
    override fun setClearButtonVisible(visible: Boolean) {
        clearButtonVisible = visible
        rightButton.setVisibleState(isClearButtonVisible())
        if (visible) {
            rightButton.setImageResource(R.drawable.ic_input_clear_24dp)
            rightButton.setOnSingleClick(presenter::onClearSearch)
        }
    }

    override fun setSearchHint(title: String) {
        searchEditText.hint = title
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(searchEditText)
    }

    override fun showKeyboard() {
        KeyboardUtils.showKeyboard(searchEditText)
    }

    override fun cancel() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    override fun close() {
        finishWithResult(Activity.RESULT_OK)
    }

    /**
     * Without an attached activity nothing happens. Otherwise the keyboard is hidden before the
     * activity finishes with the given code, so it does not stay on screen after the activity
     * closes.
     */
    private fun finishWithResult(resultCode: Int) {
        activity?.let {
            KeyboardUtils.hideKeyboardFromActivity(it)
            it.setResult(resultCode)
            it.finish()
        }
    }

    private fun showSearchMode(view: View) {
        searchText.setInvisibleState(true)
        searchEditText.setVisibleState(true)
        rightButton.setVisibleState(false)
        inputBorder.setVisibleState(true)
        // If the drawable cannot be found, the container keeps its current background.
        ContextCompat.getDrawable(
                view.context,
                R.drawable.bg_item_editable_address_drag
        )?.let {
            backgroundContainer.background = it
        }
        pickOnMapButton.setType(AddressesEditorPickOnMapButton.PinType.DROP_OFF)
        // The trailing true is passed through to setPinState together with the ACTIVE state.
        pickOnMapButton.setPinState(AddressesEditorPickOnMapButton.ButtonState.ACTIVE, true)
        pickOnMapButton.setOnSingleClick(presenter::onPickOnMapButtonClick)

        searchEditText.hint = resourceUtils.getString(R.string.common_search)
        searchEditText.requestFocus()
        searchEditText.addTextChangedListener(textWatcher)
    }

    private fun isClearButtonVisible() = clearButtonVisible

    /**
     * Moves the app bar below the status bar by using the status-bar top inset as its top padding,
     * while keeping the other three paddings. For example, a 24px status bar gives the app bar
     * 24px of top padding.
     */
    private fun onApplyInsets(view: View, insets: WindowInsetsCompat) {
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        appBarComponent.setPadding(
                appBarComponent.paddingLeft,
                top,
                appBarComponent.paddingRight,
                appBarComponent.paddingBottom
        )
    }

    companion object {

        private const val ARG_SEARCH_ARGUMENTS = "arg_search_arguments"

        /**
         * Stores the args under the key that onCreate and onViewCreated later require.
         */
        fun newInstance(searchArguments: SearchAddressArgs): SearchAddressFragment =
                SearchAddressFragment().withArgs {
                    putSearchArgs(searchArguments)
                }

        private fun Bundle.putSearchArgs(args: SearchAddressArgs) {
            putParcelable(ARG_SEARCH_ARGUMENTS, args)
        }
    }
}
