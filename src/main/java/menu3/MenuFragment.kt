/*
 * Shows the menu screen: a client data card, a discounts card with tags, and a list of menu
 * entries, all filled from MenuState in render. Injection runs in onCreate and must finish before
 * onViewCreated reads the injected fields. onViewCreated binds the views, attaches the click
 * handlers, sets up the list and the support dialog listener, and only then asks the view model to
 * load content. That load is what leads to render calls and to events. handleEvent turns
 * AlternateFlag into the support dialog and DefaultFlag into the favourite addresses screen. Menu
 * taps either start activities directly from here or go to the view model.
 */
package menu3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.mvvm.BaseFragment
import app.configuration.CitySettingsInteractor
import app.core3.ExternalLinkOpener
import app.core3.ResourceProvider
import app.deeplink.DeeplinkRouter
import app.favorites.FavoriteAddressesScreen
import com.zennomex.presentation.main.MainActivity
import menu.MenuItem
import app.theme2.ThemeAttributes
import app.ui.shadow.ShadowRippleDrawable
import app.ui.util.requireThemeContext
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import app.ui.util.tintCompoundDrawables
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewOpener
import com.zennomex.core.util.NullContextException
import com.zennomex.core.util.viewModelFromProvider
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import com.zennomex.presentation.main.mainfragment.menu.bs.viewmodel.MenuViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import javax.inject.Provider
import tgf.core.addresses.meta.AddressMetaInfo
import menu2.AlternateFlag
import menu2.DefaultFlag
import menu2.MenuState
import dialog.InfoDialogFragment
import dialoglistener.InfoDialogListenerAdapter
import app.ui.mvvm.ScreenAction

class MenuFragment : BaseFragment<MenuState>() {

    companion object {

        fun newInstance(): MenuFragment {
            return MenuFragment()
        }
    }

    /**
     * These injected fields are filled in onCreate by the main screen component; reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelProvider: Provider<MenuViewModel>

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var analytics: DeeplinkRouter

    @Inject
    lateinit var citySettingsInteractor: CitySettingsInteractor

    /**
     * It is built from viewModelProvider, so it can only be used after injection has run in
     * onCreate.
     */
    override val viewModel: MenuViewModel by viewModelFromProvider { viewModelProvider.get() }

    /**
     * The views are assigned in bindViews during onViewCreated; render and every click handler
     * assume that step has already run.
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
     * A new adapter is assigned on every render call.
     */
    private lateinit var menuItemsAdapter: MenuAdapter
    /**
     * The dialog is cached here so showSupportDialog builds it once and reuses it afterwards.
     */
    private var supportDialog: InfoDialogFragment? = null
    private var supportDialogListener: InfoDialogFragment.Listener? = null

    /**
     * Child dialogs get the listener held at attach time. It stays null until onViewCreated
     * assigns supportDialogListener.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(supportDialogListener)
        }
    }

    /**
     * The cast requires the host to be MainActivity; any other host throws ClassCastException
     * before injection happens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity() as MainActivity).getMainScreenComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bs_menu, container, false)
    }

    /**
     * The order matters: views are bound before listeners and the layout manager use them, and
     * loadContent runs last so that render finds the views ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)

        setupClickListeners()
        setupMenuList()
        supportDialogListener = object : InfoDialogListenerAdapter {
            override fun onNegativeClick(dialogTag: String?) {
                onSupportDismiss()
            }

            // The neutral button exists only when the dialog was built with needEmergency set.
            override fun onNeutralClick(dialogTag: String?) {
                viewModel.openSupportChat()
            }

            override fun onPositiveClick(dialogTag: String?) {
                onSupportNeutral()
            }
        }

        viewModel.loadContent()
    }

    /**
     * Events that neither branch matches go to BaseFragment.
     */
    override fun handleEvent(event: ScreenAction) = when (event) {
        is AlternateFlag -> showSupportDialog(event.needEmergency)
        is DefaultFlag -> openFavoriteAddresses(event.isEnabled())
        else -> super.handleEvent(event)
    }

    /**
     * Each call rebuilds the whole screen from the state: texts, both card backgrounds, the tags
     * and the list adapter.
     */
    override fun render(viewState: MenuState) {
        clientBalance.text = viewState.balance
        // A null balance clears the text and hides its container; any non-null value, even an
        // empty one, keeps the container visible.
        balanceContainer.setVisible(viewState.balance != null)

        clientCashback.text = viewState.cashback
        clientDescription.text = viewState.description

        val discountsColor = ThemeAttributes.resolveAttr(
            discountsCard.requireThemeContext(),
            viewState.discountCardBackground
        )
        // A new ShadowRippleDrawable is created on every render, using the colour resolved from
        // the state's background attribute.
        discountsCard.background = ShadowRippleDrawable(
            color = discountsColor,
            powerFactor = 10.0
        )

        // The data card colour comes from a fixed theme attribute, so it does not depend on the
        // state.
        val dataCardColor = ThemeAttributes.resolveAttr(
            clientDataCard.requireThemeContext(),
            R.attr.cm_pastel_jasper
        )
        clientDataCard.background = ShadowRippleDrawable(
            color = dataCardColor,
            powerFactor = 9.0
        )

        discountsCardIcon.setImageResource(viewState.discountCardIcon)

        // Clearing the tags first keeps repeated renders from stacking duplicate tags.
        tags.removeAllViews()

        // At most two tags are added, in this order: the new-discounts tag, then the subscription
        // tag.
        if (viewState.hasNewDiscounts) {
            val promoTagView =
                layoutInflater.inflate(R.layout.left_menu_discounts_tag, null)
            promoTagView.findViewById<AppCompatTextView>(R.id.tag_text).text =
                resourceUtils.getString(R.string.left_menu_discounts_new_discounts)
            tags.addView(promoTagView)
        }
        // A null or empty subscription name adds no tag.
        if (!viewState.subscriptionName.isNullOrEmpty()) {
            val subscriptionTagView =
                layoutInflater.inflate(R.layout.left_menu_discounts_tag, null)
            val textView = subscriptionTagView.findViewById<AppCompatTextView>(R.id.tag_text)
            textView.text = viewState.subscriptionName
            // The tag's compound drawables are tinted with the state's subscriptionPointColor,
            // resolved against the text view's theme.
            textView.tintCompoundDrawables(
                ThemeAttributes.resolveAttr(
                    textView.requireThemeContext(),
                    viewState.subscriptionPointColor
                )
            )
            tags.addView(subscriptionTagView)
        }


        // Each render hands the RecyclerView a fresh adapter, so every row is created and bound
        // again from viewState.menuItems.
        menuItemsAdapter = MenuAdapter(
            viewState.menuItems,
            object: MenuAdapter.OnMenuItemClickListener {
                override fun onItemClick(type: MenuItem) {
                    // Payments, trips and the driver page are started from this fragment.
                    // Favourites, family account, business, help and invite go through the view
                    // model. The else branch absorbs any type not listed.
                    when(type) {
                        MenuItem.PAYMENT -> openPayments()
                        MenuItem.TRIPS -> openTrips()
                        MenuItem.FAVORITES -> viewModel.openFavorites()
                        MenuItem.FAMILY_ACCOUNT -> viewModel.openFamilyAccount()
                        MenuItem.PROFILE -> showProfile()
                        MenuItem.BUSINESS_ACCOUNT -> viewModel.openBusinessAccount()
                        MenuItem.ZENNOMEX_FOR_BUSINESS -> viewModel.openForBusiness()
                        MenuItem.HELP -> viewModel.openHelp()
                        MenuItem.BECOME_DRIVER -> openDriverPage()
                        MenuItem.INVITE_DEVELOPER -> viewModel.inviteDeveloper()
                        MenuItem.DONATION -> showDonation()
                        MenuItem.ABOUT -> showAbout()
                        else -> {}
                    }
                }
            }
        )
        menuList.adapter = menuItemsAdapter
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
        // The layout manager is built with the fragment's context and lays rows out in a vertical
        // list by default.
        menuList.layoutManager = LinearLayoutManager(context)
    }

    private fun setupClickListeners() {
        clientDataCard.setOnSingleClick { onDiscountsClick() }
        discountsCard.setOnSingleClick { openCoupons() }
    }

    private fun openCoupons() {
        // The activity is null when the fragment is detached; that case is recorded as a non-fatal
        // exception and nothing opens.
        val activity = activity
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        // The request is started from the activity, so the result is delivered to the activity and
        // not to this fragment.
        activity.startActivityForResult(
            CouponsActivity.newIntent(activity, DiscountOpenType.PromoCodesScreen),
            36
        )
        // The view model is notified only after the coupons screen has been started.
        viewModel.onCashbackClicked()
    }

    /**
     * Nothing opens when there are no current city settings or they hold no driver link.
     */
    private fun openDriverPage() {
        citySettingsInteractor.getCurrentSettings()?.becomeDriverLink?.let { driverPageLink ->
            openUrl(driverPageLink, resourceUtils.getString(R.string.left_menu_taxi_for_driver_title))
        }
    }

    fun openUrl(url: String, title: String) {
        WebViewOpener.openFromFragment(this, url, title)
    }

    /**
     * canSelectAddress comes from DefaultFlag.isEnabled(); the other arguments are fixed for
     * opening from the menu.
     */
    private fun openFavoriteAddresses(canSelectAddress: Boolean) {
        val activity = activity
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        val favoriteAddressesArgs = FavoriteAddressesArgs(
            AddressMetaInfo(null),
            FavoriteAddressesScreen.UNIVERSAL_FAVORITE_ADDRESSES,
            null,
            FavoriteAddressOpenType.MENU,
            canSelectAddress,
            true
        )
        activity.startActivityForResult(
            FenneTraActivity.newIntent(activity, favoriteAddressesArgs),
            6
        )
    }

    private fun openPayments() {
        val activity = activity
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        activity.startActivity(
            PaymentsActivity.newIntent(activity, PaymentsScreenArgs(false))
        )
    }

    private fun openTrips() {
        val activity = activity
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        activity.startActivity(HistoryOrdersActivity.newIntent(activity))
    }

    private fun showDonation() {
    }

    private fun showProfile() {
    }

    private fun showAbout() {
    }

    private fun onDiscountsClick() {
    }

    /**
     * Any dialog already shown is closed first. Because the built dialog is cached, needEmergency
     * only takes effect on the first build; later calls reuse that dialog whatever flag they pass.
     */
    fun showSupportDialog(needEmergency: Boolean) {
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        ExternalLinkOpener.closeDialog(supportDialog)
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

        // The tag lets the dialog be found again in childFragmentManager.
        supportDialog?.show(childFragmentManager, "tag_choose_support_dialog")
    }

    fun onSupportDismiss() {
    }

    fun onSupportNeutral() {
    }
}
