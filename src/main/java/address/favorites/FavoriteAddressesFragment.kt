/*
 * Screen listing favorite addresses, with fixed rows for adding home, job and other addresses,
 * driven by an injected presenter that calls back through the FavoriteAddressesView methods.
 * onCreate injects dependencies and hands the parcelable arguments to the presenter. onViewCreated
 * builds the views and only then attaches and starts the presenter. The presenter must call
 * setupAdapter before updateAddresses, because the adapter is created there. Taps go to presenter
 * methods. Results leave either by finishing the host activity with a SearchAddressResult or
 * through onActivityResult after the address picker.
 */
package address.favorites

import app.places.AddressType as FavoriteAddressType
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import favorites.di.FavoriteAddressesComponentHolder
import favorites.di.FavoriteAddressesDependencies as FavoriteAddressesScreenDependencies
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.core.mvp.BaseFragment
import app.core.mvp.DimensIds
import app.core.resources.ResourceProvider
import app.core.resources.ScreenUtils
import app.core.resources.getDrawableCompat
import app.core.resources.withArgs
import app.di3.getFragmentProviders
import fennetra.FavoriteAddressesView as FavoriteAddressesPresenter
import favoritesui.R
import javax.inject.Inject
import backpress.BackPressHandler
import address.AddressPickerNavigator
import strings.StringRes
import tgf.core.addresses.entity.AddressEntity
import app.ui.theme.ThemeAttrs
import app.core.view.setTitleTypeface
import app.core.view.setVisibleState
import app.core.view.setupFragmentToolbar
import app.core.view.tintToolbarIcons
import app.ui.insets.getImeInsets
import app.ui.insets.getNavigationBarsInsets
import app.ui.insets.setInsetsListener

class FavoriteAddressesFragment : BaseFragment(), FavoriteAddressesView, BackPressHandler {
    @Inject
    internal lateinit var presenter: FavoriteAddressesPresenter

    @Inject
    internal lateinit var resourceUtils: ResourceProvider

    @Inject
    internal lateinit var searchAddressScreenStarter: AddressPickerNavigator

    private lateinit var addHomeAddressItemLayout: View
    private lateinit var addJobAddressItemLayout: View
    private lateinit var fenneTraList: RecyclerView
    private lateinit var favoriteAddressesAdapter: FavoriteAddressesAdapter
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var contentNestedScroll: NestedScrollView

    /**
     * Evaluated on each access. It is null when the fragment has no context, which leaves the icon
     * background empty.
     */
    private val addIconDrawable
        get() = context?.let { ctx -> ctx.getDrawableCompat(R.drawable.ic_add_address) }

    /**
     * Injection must run before presenter.initArgs. Missing arguments fail fast with an
     * IllegalArgumentException naming the expected key and type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FavoriteAddressesComponentHolder
            .get(
                getFragmentProviders()
                    .get(FavoriteAddressesScreenDependencies::class.java) as FavoriteAddressesScreenDependencies
            ).injectFragment(this)
        // Lets this fragment receive menu selections, including the toolbar's home item handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
        val args = arguments?.getParcelable<FavoriteAddressesArgs>(
            KEY_ARGUMENTS
        ) ?: throw IllegalArgumentException(
            "${javaClass.name} requires argument with key $KEY_ARGUMENTS " +
                "of type ${FavoriteAddressesArgs::class.java.name}"
        )
        presenter.initArgs(args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_favorite_addresses, container, false)

    /**
     * The presenter is detached before super tears down the view hierarchy it was calling into.
     */
    override fun onDestroyView() {
        presenter.detachView(this)
        super.onDestroyView()
    }

    /**
     * The toolbar's home item takes the same path as onBackPressed, presenter.goBack, and is
     * reported as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            presenter.goBack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    /**
     * The setup calls assign every lateinit view field except the adapter. They must precede
     * attachView and start, since presenter callbacks use those fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
        setupHomeItem(view)
        setupJobItem(view)
        setupRecyclerView(view)
        setupUnknownAddressItem(view)

        // Requested after setupToolbar has registered the insets listener, so applyWindowInsets
        // receives the current insets.
        ViewCompat.requestApplyInsets(view)

        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun updateAddresses(
        addresses: List<AddressEntity>,
        positionOffset: Int
    ) {
        // List equality compares element by element, so resending equal content skips the rebind.
        // In that case pageOffset is left unchanged as well.
        if (favoriteAddressesAdapter.items == addresses) return
        favoriteAddressesAdapter.pageOffset = positionOffset
        favoriteAddressesAdapter.setItems(addresses)
        // Rebinds every row. With the item animator cleared in setupRecyclerView, rows change
        // without animation.
        favoriteAddressesAdapter.notifyDataSetChanged()
    }

    /**
     * Content nested scrolling follows the expanded state, so scrolling the content does not drive
     * the app bar while it is set collapsed.
     */
    override fun setAppBarExpanded(isExpanded: Boolean) {
        appBarLayout.setExpanded(isExpanded)
        contentNestedScroll.isNestedScrollingEnabled = isExpanded
    }

    /**
     * Creates the adapter that updateAddresses relies on, so the presenter must call this first.
     * Each call replaces the adapter and drops its items.
     */
    override fun setupAdapter(isFromDrawer: Boolean) {
        favoriteAddressesAdapter = FavoriteAddressesAdapter(
            onItemClick = ::onFavoriteSelected,
            onIconClick = ::onFavoriteRemove,
            isFromDrawer = isFromDrawer
        )
        fenneTraList.adapter = favoriteAddressesAdapter
    }

    /**
     * Returns the picked address under the extra key and closes the host. Nothing happens once the
     * fragment has no activity.
     */
    override fun finishWithResult(result: SearchAddressResult) {
        activity?.let { activity ->
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("extra_search_address_result", result))
            activity.finish()
        }
    }

    /**
     * The picker's outcome comes back to onActivityResult under REQUEST_SEARCH_ADDRESS.
     */
    override fun openSearchAddress(searchAddressArgs: SearchAddressArgs) {
        activity?.let { activity ->
            searchAddressScreenStarter.openAddressPickerForResult(activity, searchAddressArgs, REQUEST_SEARCH_ADDRESS)
        }
    }

    /**
     * Arguments are read again because they are not kept in a field. Only a cancelled picker
     * result with isNavigationStrategyEnabled closes the host activity. Any other result leaves
     * the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val args = arguments?.getParcelable<FavoriteAddressesArgs>(
            KEY_ARGUMENTS
        ) ?: throw IllegalArgumentException(
            "${javaClass.name} requires argument with key $KEY_ARGUMENTS " +
                "of type ${FavoriteAddressesArgs::class.java.name}"
        )
        if (resultCode == Activity.RESULT_CANCELED &&
            args.isNavigationStrategyEnabled &&
            requestCode == REQUEST_SEARCH_ADDRESS
        ) {
            activity?.finish()
        }
    }

    override fun setJobItemVisible(isVisible: Boolean) {
        addJobAddressItemLayout.setVisibleState(isVisible)
    }

    override fun setHomeItemVisible(isVisible: Boolean) {
        addHomeAddressItemLayout.setVisibleState(isVisible)
    }

    override fun onBackPressed() {
        presenter.goBack()
    }

    /**
     * index already includes the adapter's pageOffset.
     */
    private fun onFavoriteSelected(
        favoriteAddressData: AddressEntity,
        addressType: FavoriteAddressType,
        index: Int
    ) {
        presenter.editFavoriteAddress(
            favoriteAddressData = favoriteAddressData,
            favoriteAddressType = addressType,
            position = index
        )
    }

    private fun onFavoriteRemove(favoriteAddressData: AddressEntity, addressType: FavoriteAddressType) {
        presenter.deleteFavoriteAddress(favoriteAddressData, addressType)
    }

    /**
     * The home, job and unknown rows each hold the same title and icon ids. They differ only in
     * text and in the type passed to openAddressTypeChoice.
     */
    private fun setupUnknownAddressItem(view: View) {
        val unknownAddressItem = view.findViewById<View>(R.id.add_unknown_address_item)
        unknownAddressItem.findViewById<TextView>(R.id.add_address_title).setText(StringRes.add_other_address)
        unknownAddressItem.findViewById<ImageView>(R.id.add_address_icon).background = addIconDrawable
        unknownAddressItem.setOnClickListener(::onUnknownClicked)
    }

    private fun onUnknownClicked(view: View) {
        presenter.openAddressTypeChoice(FavoriteAddressType.UNKNOWN)
    }

    private fun setupRecyclerView(view: View) {
        // Elevation is set on the container, and the list is then looked up inside that container.
        fenneTraList = view.findViewById<View>(R.id.favorite_addresses_container).run {
            elevation = resources.getDimension(DimensIds.container_elevation)
            findViewById(R.id.favorite_addresses_list)
        }
        // With nested scrolling off, the list does not forward its scroll to nested-scrolling
        // parents such as the app bar.
        ViewCompat.setNestedScrollingEnabled(fenneTraList, false)
        fenneTraList.layoutManager = LinearLayoutManager(view.context)
        fenneTraList.itemAnimator = null
    }

    private fun setupHomeItem(view: View) {
        addHomeAddressItemLayout = view.findViewById(R.id.add_home_address_item)
        addHomeAddressItemLayout.findViewById<TextView>(R.id.add_address_title).setText(StringRes.add_home_address)
        addHomeAddressItemLayout.findViewById<ImageView>(R.id.add_address_icon).background = addIconDrawable
        addHomeAddressItemLayout.setOnClickListener(::onHomeClicked)
    }

    private fun onHomeClicked(view: View) {
        presenter.openAddressTypeChoice(FavoriteAddressType.HOME)
    }

    private fun setupJobItem(view: View) {
        addJobAddressItemLayout = view.findViewById(R.id.add_job_address_item)
        addJobAddressItemLayout.findViewById<TextView>(R.id.add_address_title).setText(StringRes.add_job_address)
        addJobAddressItemLayout.findViewById<ImageView>(R.id.add_address_icon).background = addIconDrawable
        addJobAddressItemLayout.setOnClickListener(::onJobClicked)
    }

    private fun onJobClicked(view: View) {
        presenter.openAddressTypeChoice(FavoriteAddressType.JOB)
    }

    private fun setupToolbar(view: View) {
        val collapsingToolbar: CollapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar)
        collapsingToolbar.setTitleTypeface(resourceUtils.loadTypeface("fonts/RobotoBold.ttf"))
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        setupFragmentToolbar(toolbar)
        // Icon tint and title colour need an activity for theme attributes and are skipped when
        // none is attached.
        activity?.run {
            toolbar.tintToolbarIcons(ThemeAttrs.getSurfaceThemeResourceId(this))
            toolbar.setTitleTextColor(ThemeAttrs.getBackgroundThemeAttr(this))
        }
        appBarLayout = view.findViewById(R.id.app_bar_layout)
        this.collapsingToolbar = view.findViewById(R.id.collapsing_toolbar)
        contentNestedScroll = view.findViewById(R.id.content_nested_scroll)

        // Insets delivered to the root view are applied to the app bar and content paddings.
        view.setInsetsListener { insetsView, insets -> applyWindowInsets(insetsView, insets) }
        // The listener adjusts the header title's bottom margin after its first layout, once the
        // line count is known.
        view.findViewById<TextView>(R.id.header_title).viewTreeObserver.addOnGlobalLayoutListener(
            TitleLineLimitListener(view.findViewById(R.id.header_title))
        )
    }

    /**
     * Status bar height becomes the app bar's top padding, and keyboard height the content's
     * bottom padding. A 600 px keyboard gives 600 px of bottom padding, and 0 once it is hidden.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat) {
        val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        appBarLayout.setPadding(
            appBarLayout.paddingLeft,
            statusBarHeight,
            appBarLayout.paddingRight,
            appBarLayout.paddingBottom
        )

        val keyboardHeight = insets.getImeInsets().bottom
        contentNestedScroll.setPadding(
            contentNestedScroll.paddingLeft,
            contentNestedScroll.paddingTop,
            contentNestedScroll.paddingRight,
            keyboardHeight
        )
    }

    companion object {
        /**
         * Key shared by newInstance, onCreate and onActivityResult.
         */
        private const val KEY_ARGUMENTS = "key_favorite_addresses_args"
        private val elevation = ScreenUtils.dpToPx(8f)
        /**
         * Request code that onActivityResult matches to recognise the address picker's result.
         */
        private const val REQUEST_SEARCH_ADDRESS = 29

        /**
         * Stores the arguments under the key that onCreate requires.
         */
        fun newInstance(favoriteAddressesArgs: FavoriteAddressesArgs): FavoriteAddressesFragment =
            FavoriteAddressesFragment().withArgs {
                putParcelable(KEY_ARGUMENTS, favoriteAddressesArgs)
            }
    }

    // Drops the bottom margin once the header text wraps to more than two lines.
    internal class TitleLineLimitListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Unregisters first so the check runs on the first layout pass only and not again after
         * the margin change. A title wrapped to 3 lines gets bottom margin 0, while 2 lines keep
         * their margin. Reassigning layoutParams requests a new layout.
         */
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            with((view as TextView)) {
                if (lineCount > 2) {
                    (layoutParams as MarginLayoutParams).apply {
                        bottomMargin = 0
                    }.run { layoutParams = this }
                }
            }
        }
    }
}
