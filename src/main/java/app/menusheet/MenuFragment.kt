/*
 * Shows a menu sheet with a client card, a discounts card with tags and a list of menu entries,
 * and turns taps into screen launches or view model calls. The view model drives the screen:
 * render redraws everything from each MenuState, and handleEvent sends view events to the support
 * dialog or the favourite-addresses screen. Injection in onCreate has to come before any view
 * model access, and bindViews in onViewCreated has to come before render, because both rely on
 * lateinit fields. The support dialog is cached in supportDialog. Its listener is attached again
 * when the dialog is restored by the child fragment manager.
 */
package app.menusheet

import android.content.Intent
import android.os.Bundle
import com.zennomex.feature.about.presentation.AboutActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.configuration.CitySettingsInteractor
import app.core.resources.ResourceProvider
import app.core.resources.StoreNavigator
import app.core.ui.BaseMvvmFragment
import app.core.ui.ViewEvent
import app.core.view.requireThemeContext
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.core.view.tintCompoundDrawables
import app.menu2.CashbackMenuToggle
import app.menu2.DiscountMenuToggle
import app.menu2.MenuState
import app.ui.theme.ThemeAttrs
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewLauncher
import com.zennomex.core.util.NullContextException
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.zennomex.presentation.profile.ProfileActivity
import regions.RegionsInteractor
import com.zennomex.presentation.main.mainfragment.menu.bs.viewmodel.MenuViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dialog.InfoDialogFragment
import javax.inject.Inject
import utils.DialogUtils
import javax.inject.Provider
import navigation.FlowNavigator
import order.address.FavoriteAddressScreen
import app.ui.shadow.ShadowRippleDrawable
import tgf.core.addresses.meta.AddressMetaInfo
import menu2.MenuItem2 as MenuItem
import com.zennomex.presentation.main.drawermenu.openHelpCenter

class MenuFragment : BaseMvvmFragment<MenuState>() {

    /**
     * The factory below calls get() only when the fragment's own store holds no MenuViewModel yet,
     * so one instance lives for the fragment's store.
     */
    @Inject
    lateinit var viewModelProvider: Provider<MenuViewModel>

    // The view model instance comes from the injected provider
    override val viewModel: MenuViewModel by createViewModelLazy(
            MenuViewModel::class,
            storeProducer = { this.viewModelStore },
            factoryProducer = {
                object : ViewModelProvider.Factory {
                    /**
                     * The cast is unchecked because the factory returns the provider's
                     * MenuViewModel for whatever class is asked for; createViewModelLazy above
                     * only asks for MenuViewModel.
                     */
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModelProvider.get() as T
                }
            }
    )

    /**
     * Supplies the strings for the support dialog, the new-discounts tag and the driver page
     * title.
     */
    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var analytics: FlowNavigator

    /**
     * Source of the driver page URL; when it has no settings, openDriverPage does nothing.
     */
    @Inject
    lateinit var citySettingsInteractor: CitySettingsInteractor

    /**
     * These view references are filled by bindViews; reading any of them before onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var clientDataCard: ViewGroup
    private lateinit var clientBalance: TextView
    private lateinit var balanceContainer: View
    private lateinit var clientCashback: TextView
    private lateinit var clientDescription: TextView
    private lateinit var discountsCard: ViewGroup
    private lateinit var discountsCardIcon: AppCompatImageView
    private lateinit var tags: ViewGroup
    private lateinit var menuList: RecyclerView
    /**
     * Replaced by a new adapter on every render.
     */
    private lateinit var menuItemsAdapter: MenuItemsAdapter

    /**
     * Built on the first showSupportDialog call and reused after that; null until then.
     */
    private var supportDialog: InfoDialogFragment? = null
    /**
     * Null until onViewCreated builds it, so a dialog attached before that point receives a null
     * listener.
     */
    private var supportDialogListener: InfoDialogFragment.Listener? = null

    /**
     * A restored support dialog gets the current listener here. During state restore this can run
     * before onViewCreated sets the listener, so the lookup by tag in onViewCreated covers that
     * case.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) childFragment.setListener(supportDialogListener)
    }

    /**
     * Injection goes through MainActivity's component, so any other host makes the cast throw
     * ClassCastException. It has to happen here, before the lazy view model factory reads
     * viewModelProvider.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view itself; the
     * container only supplies layout params.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_bs_menu, container, false)

    /**
     * Order matters: views are bound before click handlers and list setup use them, and the
     * listener exists before it is handed to a restored dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupCardClicks()
        setupMenuList()
        // Button mapping: the negative button (chat text) opens support chat, the positive button
        // (FAQ text) opens the help center, and the neutral button exists only when the dialog was
        // built with needEmergency.
        supportDialogListener = object : InfoDialogFragment.Listener {
            override fun onNegativeClick(dialogTag: String?) {
                onSupportConfirmed()
            }

            override fun onPositiveClick(dialogTag: String?) {
                onSupportDismissed()
            }

            override fun onNeutralClick(dialogTag: String?) {
                viewModel.onHelpClick()
            }
        }
        (childFragmentManager.findFragmentByTag("tag_choose_support_dialog") as? InfoDialogFragment)?.setListener(supportDialogListener)
        // Kept last so that views, clicks and the dialog listener are ready before the view model
        // learns the screen exists.
        viewModel.onCreated()
    }

    private fun bindViews(view: View) {
        clientDataCard = view.findViewById(R.id.client_data_card)
        clientBalance = view.findViewById(R.id.bonuses_count)
        balanceContainer = view.findViewById(R.id.bonuses_container)
        clientCashback = view.findViewById(R.id.cashback_value)
        clientDescription = view.findViewById(R.id.cashback_description)
        discountsCard = view.findViewById(R.id.discount_data_card)
        discountsCardIcon = view.findViewById(R.id.discount_card_icon)
        tags = view.findViewById(R.id.tags)
        menuList = view.findViewById(R.id.menu_items)
    }

    private fun setupMenuList() {
        // The list uses the default vertical orientation; the adapter is set later, in render.
        menuList.layoutManager = LinearLayoutManager(context)
    }

    private fun setupCardClicks() {
        clientDataCard.setOnSingleClick { onClientCardClick() }
        discountsCard.setOnSingleClick { openPromoCodes() }
    }

    /**
     * DiscountMenuToggle shows the support dialog, with an emergency button when enabled.
     * CashbackMenuToggle opens favourite addresses, where selection is allowed per isEnabled().
     * Every other event goes to the base class.
     */
    override fun handleEvent(event: ViewEvent) = when (event) {
        is DiscountMenuToggle -> showSupportDialog(event.isEnabled)
        is CashbackMenuToggle -> openFavoriteAddresses(event.isEnabled())
        else -> super.handleEvent(event)
    }

    /**
     * Each call rebuilds the whole screen from the state: texts, card backgrounds, tags and the
     * list adapter.
     */
    override fun render(viewState: MenuState) {
        clientBalance.text = viewState.balance
        // A null balance hides its container; the null text is still assigned to the view.
        balanceContainer.setVisibleState(viewState.balance != null)
        clientCashback.text = viewState.cashback
        clientDescription.text = viewState.description

        // The background colour comes from a theme attribute held in the state, resolved against
        // the card's own theme context. A new drawable is created on every render.
        discountsCard.background = ShadowRippleDrawable(
                backgroundColor = ThemeAttrs.getThemeAttrForContext(discountsCard.requireThemeContext(), viewState.discountCardBackground),
                powerFactor = 10.0
        )
        // Unlike the discounts card, this colour attribute is fixed and does not come from the
        // state.
        clientDataCard.background = ShadowRippleDrawable(
                backgroundColor = ThemeAttrs.getThemeAttrForContext(clientDataCard.requireThemeContext(), R.attr.cm_pastel_jasper),
                powerFactor = 9.0
        )
        discountsCardIcon.setImageResource(viewState.discountCardIcon)

        // Clearing first keeps repeated renders from stacking duplicate tags.
        tags.removeAllViews()

        // The tag order is fixed: the new-discounts tag always comes before the subscription tag.
        if (viewState.hasNewDiscounts) {
            // Inflated without a parent, so the layout params from the tag XML root are dropped
            // and tags applies its defaults in addView.
            val tagView = layoutInflater.inflate(R.layout.left_menu_discounts_tag, null)
            tagView.findViewById<AppCompatTextView>(R.id.tag_text)
                    .setText(resourceUtils.getString(R.string.left_menu_discounts_new_discounts))
            tags.addView(tagView)
        }

        // Added only for a non-null, non-empty name. Its compound drawables are tinted with the
        // colour resolved from subscriptionPointColor.
        if (!viewState.subscriptionName.isNullOrEmpty()) {
            val tagView = layoutInflater.inflate(R.layout.left_menu_discounts_tag, null)
            val textView = tagView.findViewById<AppCompatTextView>(R.id.tag_text)
            textView.setText(viewState.subscriptionName)
            textView.tintCompoundDrawables(
                    ThemeAttrs.getThemeAttrForContext(textView.requireThemeContext(), viewState.subscriptionPointColor))
            tags.addView(tagView)
        }

        // A fresh adapter makes the RecyclerView rebind all rows. Taps are dispatched by MenuItem,
        // and OTHER does nothing.
        menuItemsAdapter = MenuItemsAdapter(viewState.menuItems, object : MenuItemsAdapter.MenuItemClickListener {
            override fun onMenuItemClick(type: MenuItem) {
                when (type) {
                    MenuItem.PROFILE -> showProfile()
                    MenuItem.BUSINESS_ACCOUNT -> viewModel.onSupportClick()
                    MenuItem.ZENNOMEX_FOR_BUSINESS -> viewModel.onSettingsClick()
                    MenuItem.HELP -> viewModel.onProfileClick()
                    MenuItem.DONATION -> showDonation()
                    MenuItem.PAYMENT -> showPayments()
                    MenuItem.TRIPS -> showTrips()
                    MenuItem.ABOUT -> showAbout()
                    MenuItem.BECOME_DRIVER -> openDriverPage()
                    MenuItem.FAMILY_ACCOUNT -> viewModel.onTaxiClick()
                    MenuItem.FAVORITES -> viewModel.onLogoutClick()
                    MenuItem.INVITE_DEVELOPER -> viewModel.onPromoClick()
                    MenuItem.OTHER -> Unit
                }
            }
        })
        menuList.adapter = menuItemsAdapter
    }

    /**
     * When detached, this records NullContextException to Crashlytics and shows nothing.
     */
    fun showSupportDialog(needEmergency: Boolean) {
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        // Any visible instance is dismissed first, because the same cached fragment is shown again
        // below.
        DialogUtils.dismiss(supportDialog)
        // The dialog is built only once, so needEmergency takes effect only on the first call.
        // Later calls reuse the dialog with or without the neutral button, as it was first built.
        if (supportDialog == null) {
            val builder = InfoDialogFragment.Builder()
                    .setTitle(resourceUtils.getString(R.string.alerts_open_support_title))
                    .setDescription(resourceUtils.getString(R.string.alerts_open_support_subtitle))
                    .setPositiveButtonText(resourceUtils.getString(R.string.common_faq))
                    .setNegativeButtonText(resourceUtils.getString(R.string.common_chat))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle) as InfoDialogFragment.Builder

            if (needEmergency) {
                builder.setNeutralButtonText(resourceUtils.getString(R.string.emergency_help_call_title))
            }

            supportDialog = builder.build()
        }

        // This tag must match the findFragmentByTag lookup in onViewCreated, or a restored dialog
        // loses its listener.
        supportDialog?.show(childFragmentManager, "tag_choose_support_dialog")
    }

    /**
     * Launched through the activity's startActivityForResult, so the result arrives in the host
     * activity's onActivityResult with REQUEST_CODE_OPEN_COUPONS_FROM_MENU, not in this fragment.
     */
    private fun openPromoCodes() {
        val context = activity
        if (context == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        context.startActivityForResult(
                CouponsActivity.createIntent(context, DiscountOpenType.PromoCodesScreen.instance),
                REQUEST_CODE_OPEN_COUPONS_FROM_MENU)
        // Called right after the launch, not when a result comes back.
        viewModel.updateCashbackState()
    }

    private fun openDriverPage() {
        // Returns silently when the settings or their driverPageUrl are null.
        val url = citySettingsInteractor.getSettings()?.driverPageUrl ?: return
        openUrl(url, resourceUtils.getString(R.string.left_menu_taxi_for_driver_title))
    }

    private fun openFavoriteAddresses(canSelectAddress: Boolean) {
        val context = activity
        if (context == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }

        // No address meta is passed, and the screen is marked as opened from the drawer menu.
        val args = FavoriteAddressesArgs(
                addressMetaInfo = AddressMetaInfo(null),
                startStrategy = FavoriteAddressScreen.UNIVERSAL_FAVORITE_ADDRESSES,
                openType = FavoriteAddressOpenType.MENU,
                canSelectAddress = canSelectAddress,
                isFromDrawer = true
        )
        // The result for this request code is delivered to the host activity, since it does the
        // launch.
        context.startActivityForResult(FenneTraActivity.createIntent(context, args), 6)
    }

    private fun showPayments() {
        val context = activity
        if (context == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }

        context.startActivity(PaymentsActivity.createIntent(context, PaymentsScreenArgs(false)))
    }

    private fun showTrips() {
        val context = activity
        if (context == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }

        context.startActivity(HistoryOrdersActivity.createIntent(context))
    }

    /**
     * The screen is started by class name rather than by a class reference.
     */
    private fun showDonation() {
        startManifestScreen("com.zennomex.feature.donation.presentation.DonationActivity")
    }

    private fun showAbout() {
        // recordException returns Unit, so this logs the failure and leaves in one expression.
        val context = activity ?: return FirebaseCrashlytics.getInstance().recordException(NullContextException())
        context.startActivity(AboutActivity.createIntent(context))
    }

    /** A screen that the manifest names, started from the activity by its name. */
    private fun startManifestScreen(name: String) {
        // When no activity with that name is declared for the app's package, startActivity throws
        // ActivityNotFoundException.
        val context = activity ?: return FirebaseCrashlytics.getInstance().recordException(NullContextException())
        context.startActivity(Intent().setClassName(context, name))
    }

    private fun showProfile() {
        val context = activity ?: return FirebaseCrashlytics.getInstance().recordException(NullContextException())
        context.startActivity(ProfileActivity.createIntent(context))
    }

    /**
     * The client card leads to the same screen as the PROFILE menu entry.
     */
    private fun onClientCardClick() {
        showProfile()
    }

    /**
     * Opens the URL in a custom tab through this fragment; openDriverPage passes the driver page
     * URL and its title.
     */
    fun openUrl(url: String, title: String) {
        WebViewLauncher.openCustomTabFromFragment(this, url, title)
    }

    /**
     * Runs for the positive (FAQ) button. When detached it does nothing and reports nothing.
     */
    fun onSupportDismissed() {
        activity?.let(::openHelpCenter)
    }

    /**
     * Runs for the negative (chat) button. It passes the current city id from RegionsInteractor
     * and the MENU source, and returns silently when detached.
     */
    fun onSupportConfirmed() {
        val context = activity ?: return
        context.startActivity(SupportChatActivity.createIntent(context, RegionsInteractor.cityId, null, SupportScreenNewArgs.Source2.MENU))
    }

    companion object {
        /**
         * A result for this code reaches the host activity, because openPromoCodes launches from
         * it.
         */
        const val REQUEST_CODE_OPEN_COUPONS_FROM_MENU = 36

        /**
         * Takes no arguments; every piece of screen data comes from the view model.
         */
        fun newInstance() = MenuFragment()
    }
}
