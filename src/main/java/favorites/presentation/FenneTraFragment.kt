/*
 * Runs the favorite-addresses screen as a fragment that injects its presenter in onCreate, binds
 * its views in onViewCreated and then attaches itself as the presenter's view. The presenter calls
 * back through the view methods to create the adapter, show addresses and toggle the add rows and
 * the app bar. Taps on list rows, row icons and the add items go straight to presenter methods. A
 * chosen address is either returned to the calling activity as a search result or sent on to the
 * address picker, and cancelling the picker can close the activity.
 */
package favorites.presentation

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.statusBarsInsets
import app.android.extensions.getIme
import app.core3.DisplayUtils
import app.core3.ResourceProvider
import app.core3.getDrawable
import app.core3.withArgs
import app.di5.getFragmentDependencies
import address.picker.navigation.AddressPickerNavigator
import app.places.AddressType
import app.resids.BaseFragment
import app.theme2.getToolbarIconColor
import app.theme2.getToolbarTitleColor
import app.ui.util.setTitleTypeface
import app.ui.util.setVisible
import app.ui.util.setupToolbar
import app.ui.util.tintToolbarIcons
import app.favorites.di.ComponentHolder
import com.zennomex.feature.address.favorites.presentation.di.FavoriteAddressesScreenDependencies
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import favorites.presenter.FavoriteAddressesPresenter
import feature.DialogCallback
import javax.inject.Inject
import tgf.core.addresses.entity.AddressEntity

class FavoriteAddressesFragment : BaseFragment(), FavoriteAddressesView, DialogCallback {

    @Inject
    lateinit var presenter: FavoriteAddressesPresenter

    @Inject
    lateinit var searchAddressScreenStarter: AddressPickerNavigator

    @Inject
    lateinit var resourceUtils: ResourceProvider

    private lateinit var fenneTraList: RecyclerView
    private lateinit var favoriteAddressesAdapter: FavoriteAddressesAdapter
    private lateinit var addHomeAddressItemLayout: View
    private lateinit var addJobAddressItemLayout: View
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var contentNestedScroll: NestedScrollView

    /**
     * Looked up again on each access and null while the fragment has no context; each add row
     * reads its own value from this getter.
     */
    private val iconBackground: Drawable?
        get() =
            context?.let {
                getDrawable(
                    it,
                    R.drawable.order_feed_item_icon_bg
                )
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to finish before presenter is used on the lines below; the dependencies
        // entry is cast, so a missing or wrongly typed entry throws here.
        ComponentHolder.getComponent(
            getFragmentDependencies()[FavoriteAddressesScreenDependencies::class.java]
                as FavoriteAddressesScreenDependencies
        ).inject(this)
        setHasOptionsMenu(true)
        // getArgs throws IllegalArgumentException when the arguments were not set as newInstance
        // sets them, so that failure surfaces at creation.
        presenter.init(getArgs())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.features_fennetra_view, container, false)
    }

    override fun onDestroyView() {
        // Detaches before super.onDestroyView, while the views still exist; attachView in
        // onViewCreated reattaches when the view is created again.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button and the system back press both end in onBackClicked, so the
        // presenter decides how to leave.
        if (item.itemId == android.R.id.home) {
            presenter.onBackClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        presenter.onBackClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view field must be assigned before attachView and start, because presenter
        // callbacks such as setupAdapter and setAppBarExpanded read lateinit fields and would
        // throw UninitializedPropertyAccessException if called earlier.
        initToolbar(view)
        setupAddHomeItem(view)
        setupAddJobItem(view)
        setupFavoriteList(view)
        setupCurrentLocationItem(view)
        // Requests a fresh insets pass so the listener registered in initToolbar receives insets
        // even if they were dispatched before it was added.
        ViewCompat.requestApplyInsets(view)
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    /**
     * Builds a new adapter on each call and installs it on the list; showAddresses depends on this
     * having run first, because favoriteAddressesAdapter is lateinit.
     */
    override fun setupAdapter(isFromDrawer: Boolean) {
        favoriteAddressesAdapter =
            FavoriteAddressesAdapter(
                { address, type, position ->
                    presenter.onFavoriteAddressClicked(
                        address,
                        type,
                        position
                    )
                },
                { address, type -> presenter.onFavoriteAddressSelected(address, type) },
                isFromDrawer
            )
        fenneTraList.adapter = favoriteAddressesAdapter
    }

    override fun setAddJobAddressVisible(isVisible: Boolean) {
        addJobAddressItemLayout.setVisible(isVisible)
    }

    override fun setAddHomeAddressVisible(isVisible: Boolean) {
        addHomeAddressItemLayout.setVisible(isVisible)
    }

    override fun setAppBarExpanded(isExpanded: Boolean) {
        appBarLayout.setExpanded(isExpanded)
        // Nested scrolling of the content is switched together with the app bar, so while
        // collapsed, scrolling the content does not drive the app bar.
        contentNestedScroll.isNestedScrollingEnabled = isExpanded
    }

    override fun showAddresses(addresses: List<AddressEntity>, positionOffset: Int) {
        // List equality compares elements, so an equal list skips the whole refresh, including the
        // offset update; a different list rebinds every row through notifyDataSetChanged.
        if (favoriteAddressesAdapter.addresses != addresses) {
            favoriteAddressesAdapter.positionOffset = positionOffset
            favoriteAddressesAdapter.replaceAddresses(addresses)
            favoriteAddressesAdapter.notifyDataSetChanged()
        }
    }

    override fun showSearchResult(result: SearchAddressResult) {
        // Sends the result under a fixed extra key with RESULT_OK and closes the activity; when
        // the fragment has no activity, nothing is sent.
        activity?.let {
            val data = Intent()
            data.putExtra("extra_search_address_result", result)
            it.setResult(Activity.RESULT_OK, data)
            it.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val args = getArgs()
        // Closes the activity only when the picker started by openSearchAddress, identified by the
        // same request code, was cancelled and the args allow navigation; any other result is
        // ignored here.
        if (resultCode == Activity.RESULT_CANCELED &&
            args.isNavigationAvailable && requestCode == 29
        ) {
            activity?.finish()
        }
    }

    override fun openSearchAddress(searchAddressArgs: SearchAddressArgs) {
        activity?.run {
            // This request code is the one onActivityResult checks for a cancelled picker.
            searchAddressScreenStarter.startAddressPickerForResult(
                this,
                searchAddressArgs,
                29
            )
        }
    }

    /**
     * The arguments are read again on each call; if they are missing, the exception names the key
     * and the expected type.
     */
    private fun getArgs(): FavoriteAddressesArgs =
        arguments?.getParcelable<FavoriteAddressesArgs>("key_favorite_addresses_args")
            ?: throw IllegalArgumentException(
                "${javaClass.name} requires argument with key key_favorite_addresses_args of type " +
                    FavoriteAddressesArgs::class.java.name
            )

    private fun initToolbar(view: View) {
        view.findViewById<CollapsingToolbarLayout>(R.id.toolbarLayout)
            .setTitleTypeface(resourceUtils.loadTypeface("fonts/RobotoBold.ttf"))

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar)
        activity?.let {
            toolbar.tintToolbarIcons(it.getToolbarIconColor())
            toolbar.setTitleTextColor(it.getToolbarTitleColor())
        }
        // These fields are used by setAppBarExpanded and by the insets listener below, so they are
        // assigned before the presenter is attached.
        appBarLayout = view.findViewById(R.id.appBar)
        collapsingToolbar = view.findViewById(R.id.toolbarLayout)
        contentNestedScroll = view.findViewById(R.id.nestedScroll)
        // Top padding keeps the app bar clear of the status bar, and bottom padding keeps content
        // above the keyboard.
        view.doOnApplyWindowInsets { v, insets ->
            appBarLayout.updatePadding(
                top = insets.statusBarsInsets().top
            )
            contentNestedScroll.updatePadding(bottom = insets.getIme().bottom)
        }

        val titleText = view.findViewById<TextView>(R.id.titleText)
        // The listener removes itself after the first layout pass, so the title margin is checked
        // only once per view.
        titleText.viewTreeObserver.addOnGlobalLayoutListener(MarginResetListener(titleText))
    }

    private fun setupCurrentLocationItem(view: View) {
        view.findViewById<View>(R.id.currentLocationItem).apply {
            findViewById<TextView>(R.id.itemTitle).setText(R.string.common_send_from_current_location)
            findViewById<ImageView>(R.id.itemIcon).apply {
                background = iconBackground
            }
            setOnClickListener {
                // Passes UNKNOWN as the type, so this row uses the same presenter entry point as
                // the home and job rows.
                presenter.onAddFavoriteAddress(AddressType.UNKNOWN)
            }
        }
    }

    private fun setupFavoriteList(view: View) {
        view.findViewById<View>(R.id.favoriteContainer).apply {
            elevation = resources.getDimension(R.dimen.common_default_elevation)
            fenneTraList = findViewById(R.id.fenneTraList)
            // The list does not scroll on its own; the surrounding NestedScrollView scrolls it
            // together with the app bar.
            ViewCompat.setNestedScrollingEnabled(fenneTraList, false)
            fenneTraList.layoutManager = LinearLayoutManager(view.context)
            // With no item animator, the notifyDataSetChanged call in showAddresses updates rows
            // without animation.
            fenneTraList.itemAnimator = null
        }
    }

    private fun setupAddHomeItem(view: View) {
        // The row is kept in a field so setAddHomeAddressVisible can show or hide it later;
        // setupAddJobItem follows the same pattern for the job row.
        addHomeAddressItemLayout = view.findViewById<View>(R.id.addHomeAddressItem).apply {
            findViewById<TextView>(R.id.itemTitle).setText(R.string.orderfeed_add_home)
            findViewById<ImageView>(R.id.itemIcon).apply {
                background = iconBackground
            }
            setOnClickListener {
                presenter.onAddFavoriteAddress(AddressType.HOME)
            }
        }
    }

    private fun setupAddJobItem(view: View) {
        addJobAddressItemLayout = view.findViewById<View>(R.id.addJobAddressItem).apply {
            findViewById<TextView>(R.id.itemTitle).setText(R.string.orderfeed_add_job)
            findViewById<ImageView>(R.id.itemIcon).apply {
                background = iconBackground
            }
            setOnClickListener {
                presenter.onAddFavoriteAddress(AddressType.JOB)
            }
        }
    }

    // Drops the bottom margin of the title once it wraps to more than two lines.
    class MarginResetListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so the check runs only once, even though changing the layout params
            // triggers another layout pass.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            (view as TextView).apply {
                // A title that wraps to three lines loses its bottom margin, while a two-line
                // title keeps it; reassigning layoutParams applies the change.
                if (lineCount > 2) {
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = 0
                    layoutParams = params
                }
            }
        }
    }

    companion object {
        private val iconSize = DisplayUtils.dpToPx(8f)

        /**
         * Stores the args under the key that getArgs reads; a fragment created without this key
         * fails in onCreate.
         */
        fun newInstance(favoriteAddressesArgs: FavoriteAddressesArgs): FavoriteAddressesFragment =
            FavoriteAddressesFragment().withArgs {
                putParcelable("key_favorite_addresses_args", favoriteAddressesArgs)
            }
    }
}
