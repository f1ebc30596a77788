/*
 * Builds and drives the side drawer menu: it inflates the drawer layout, keeps its views in
 * lateinit fields, sends menu clicks to NavigationDrawerViewModel, and redraws every view from
 * each NavigationDrawerViewState passed to render. Navigation goes the other way: the view model
 * emits events, and handleEvent turns each one into an activity launch, a bottom sheet or a custom
 * tab. The calls must run in order. onCreate injects the dependencies, onCreateView binds the
 * views, and only after both can render and handleEvent touch them. A listener object is attached
 * to every InfoDialogFragment child, and it routes dialog button clicks back to the view model.
 */
package com.zennomex.presentation.main.drawermenu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.delivery.MainBottomSheetController
import com.bumptech.glide.Glide
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewLauncher.openCustomTabFromFragment
import com.zennomex.core.ui.view.CircleImageView
import com.zennomex.core.util.NullContextException
import com.zennomex.core.util.viewModelFromProvider
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.payments.presentation.PaymentsScreenArgs
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.profile.ProfileActivity
import com.zennomex.ui.view.BubbleView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Provider as InstanceProvider
import dialog.InfoDialogFragment
import dialog.InfoDialogFragment.Listener as InfoDialogButtonListener
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import drawerstate.NavigationDrawerViewState
import app.feature.toggle.FeatureToggleStore
import url.cache.UrlCacheKey
import javax.inject.Inject
import logging.Logger
import app.core.ui.BaseMvvmFragment
import app.core.ui.OpenCustomTabEvent as CustomTabEvent
import app.core.ui.ViewEvent
import navigation.FlowNavigator
import regions.RegionsInteractor
import app.core.resources.ResourceProvider as IResourceUtils
import tgf.core.addresses.meta.AddressMetaInfo
import app.core.view.DebouncedClickListener
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import app.ui.insets.getImeInsets
import app.ui.insets.setInsetsListener
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.guide.ViewArticleActivity

/**
 * The FAQ: the help centre, with the contact-us button hidden both there and in the article screens opened from it.
 */
fun openHelpCenter(context: Context) {
    // The ViewArticleActivity config is passed to show, so articles opened from the help centre
    // also hide the contact button. Categories start collapsed and the conversations menu button
    // is hidden.
    HelpCenterActivity.builder()
        .withContactUsButtonVisible(false)
        .withShowConversationsMenuButton(false)
        .withCategoriesCollapsed(true)
        .show(context, ViewArticleActivity.builder().withContactUsButtonVisible(false).config())
}

/**
 * Fragment shown as the drawer menu of MainActivity. It is typed by NavigationDrawerViewState,
 * which BaseMvvmFragment delivers to render, and it also receives ViewEvents through handleEvent.
 */
class NavigationDrawerFragment : BaseMvvmFragment<NavigationDrawerViewState>() {

    /**
     * Every lateinit view field below is assigned only in onCreateView. Reading one before the
     * view exists, for example in a render call that comes too early, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var defaultPaymentLabelContainer: View
    private lateinit var defaultPaymentLabel: TextView
    private lateinit var defaultPaymentSeparator: View
    private lateinit var defaultPartialPaymentIcon: ImageView
    private lateinit var defaultPaymentIcon: AppCompatImageView
    private lateinit var donationMenuItem: View
    private lateinit var zennomexForBusinessMenuItem: TextView
    private lateinit var familyAccountMenuItem: View
    private lateinit var familyAccountTitle: TextView
    private lateinit var familyAccountSubtitle: TextView
    private lateinit var businessAccountMenuItem: View
    private lateinit var businessAccountMenuItemTopDivider: View
    private lateinit var businessAccountTitle: TextView
    private lateinit var businessAccountSubtitle: TextView
    private lateinit var becomeDriverMenuItem: TextView
    private lateinit var becomeDriverTopDivider: View
    private lateinit var appVersionView: TextView
    private lateinit var unreadMessagesCountView: BubbleView
    private lateinit var supportUnreadIcon: ImageView
    private lateinit var promoCodesLabel: TextView
    private lateinit var promoCodesDescription: TextView
    private lateinit var loyaltyProgramMenuItem: TextView
    private lateinit var userHeader: View
    private lateinit var userAvatar: CircleImageView
    private lateinit var userName: TextView
    private lateinit var vacancyInAppMenuItem: View
    private lateinit var vacancyInAppTitle: TextView
    private lateinit var vacancyInAppSubtitle: TextView
    private lateinit var carBySubscriptionMenuItem: View
    private lateinit var loyaltyProgramBanner: View
    /**
     * Built once with the fragment, so any InfoDialogFragment child gets it from onAttachFragment,
     * even one restored before onCreateView. viewModel is only read when a button is clicked.
     */
    private val dialogListener: InfoDialogFragment.Listener = object : InfoDialogButtonListener {
        // Each dialog button maps to one view-model call whatever the dialogTag, so every
        // InfoDialogFragment child of this fragment shares the same three actions.
        override fun onNegativeClick(dialogTag: String?) {
            viewModel.onNoOpClick()
        }

        override fun onPositiveClick(dialogTag: String?) {
            viewModel.onStubOne()
        }

        override fun onNeutralClick(dialogTag: String?) {
            viewModel.onStubTwo()
        }
    }

    /**
     * This and the other injected fields are filled by mainScreenComponent in onCreate and cannot
     * be read before that.
     */
    @Inject
    lateinit var viewModelProvider: InstanceProvider<NavigationDrawerViewModel>

    @Inject
    lateinit var resourceUtils: IResourceUtils

    @Inject
    lateinit var featureRouter: FlowNavigator

    @Inject
    lateinit var featureToggleStore: FeatureToggleStore

    @Inject
    lateinit var bottomSheetController: MainBottomSheetController

    /**
     * The provider lambda reads the lateinit viewModelProvider, so the view model can only be
     * created after onCreate has injected it.
     */
    override val viewModel: NavigationDrawerViewModel by viewModelFromProvider { viewModelProvider }

    /**
     * Runs for children added now and for children the FragmentManager restores after recreation,
     * so a restored InfoDialogFragment gets its listener back without holding a reference across
     * the restore.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(dialogListener)
        }
    }

    /**
     * Injection runs before super.onCreate, so injected fields are set before the base class and
     * any restored children can reach them. requireActivity throws if the fragment is detached,
     * and the cast throws if the host is not MainActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.drawer_menu, container, false)
        defaultPaymentLabelContainer =
            view.findViewById(R.id.user_default_payment_label_container)
        defaultPaymentLabel = view.findViewById(R.id.user_default_payment_label)
        defaultPaymentSeparator =
            view.findViewById(R.id.user_default_payment_separator)
        defaultPartialPaymentIcon =
            view.findViewById(R.id.user_default_partial_payment_icon)
        defaultPaymentIcon =
            view.findViewById(R.id.user_default_payment_icon)
        userHeader = view.findViewById(R.id.user_header)
        userAvatar = view.findViewById(R.id.user_avatar)
        userName = view.findViewById(R.id.user_name)
        // setOnSingleClick wraps the handler, unlike the shared DebouncedClickListener used for
        // the items below.
        userHeader.setOnSingleClick { viewModel.onMenuOpened() }
        // One listener is shared by several items and picks the view-model call by the clicked
        // view's id. An id with no branch here does nothing, so any new item wired to this
        // listener needs its own branch.
        val clickListener = object : DebouncedClickListener() {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.drawer_menu_trips -> {
                        viewModel.openRideHistory()
                    }

                    R.id.drawer_menu_promo_codes -> {
                        viewModel.openDiscountPagerActivity()
                    }

                    R.id.drawer_menu_payment_methods -> {
                        viewModel.onPaymentsItemClicked()
                    }

                    R.id.drawer_menu_support -> {
                        viewModel.onChatWithSupportIconItemClicked()
                    }

                    R.id.drawer_menu_donation -> {
                        viewModel.onStubOne()
                    }

                    R.id.drawer_menu_favorite_addresses -> {
                        viewModel.openFavoriteAddresses()
                    }

                    R.id.drawer_menu_loyalty_program -> {
                        viewModel.onLogoutClicked()
                    }

                    R.id.about_app_item -> {
                        viewModel.openProfile()
                    }

                    R.id.drawer_menu_family_account -> {
                        viewModel.logout()
                    }
                }
            }
        }
        // Each view registered here has a matching id branch in the listener above, and the
        // listener is found by id on the inflated view.
        view.findViewById<View>(R.id.drawer_menu_trips).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.drawer_menu_loyalty_program).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.drawer_menu_payment_methods).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.drawer_menu_promo_codes).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.drawer_menu_favorite_addresses).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.drawer_menu_support).setOnClickListener(clickListener)
        donationMenuItem = view.findViewById(R.id.drawer_menu_donation)
        donationMenuItem.setOnClickListener(clickListener)
        zennomexForBusinessMenuItem =
            view.findViewById(R.id.drawer_menu_zennomex_for_business)
        // This item gets its own click handler, not the shared listener, so it has no branch in
        // the when.
        zennomexForBusinessMenuItem.setOnSingleClick { viewModel.openTaxiForBusiness() }
        // The label is built at bind time by putting the application name into a format string, so
        // it does not change when render runs.
        zennomexForBusinessMenuItem.text = resourceUtils.getFormattedString(
            R.string.left_menu_taxi_for_business, resourceUtils.getString(R.string.application_name)
        )
        familyAccountMenuItem = view.findViewById(R.id.drawer_menu_family_account)
        familyAccountTitle = view.findViewById(R.id.drawer_menu_family_account_title)
        familyAccountMenuItem.setOnClickListener(clickListener)
        familyAccountSubtitle = view.findViewById(R.id.drawer_menu_family_account_subtitle)
        businessAccountMenuItem =
            view.findViewById(R.id.drawer_menu_business_account)
        businessAccountMenuItemTopDivider =
            view.findViewById(R.id.business_account_top_divider)
        // The business account item and its top divider are shown together from one flag in
        // render.
        businessAccountMenuItem.setOnSingleClick { viewModel.onNoOpClick() }
        businessAccountTitle = view.findViewById(R.id.drawer_menu_business_account_title)
        businessAccountSubtitle =
            view.findViewById(R.id.drawer_menu_business_account_subtitle)
        becomeDriverMenuItem = view.findViewById(R.id.drawer_menu_become_driver)
        becomeDriverTopDivider = view.findViewById(R.id.become_driver_top_divider)
        becomeDriverMenuItem.setOnSingleClick { viewModel.openTaxiForDriver() }
        unreadMessagesCountView = view.findViewById(R.id.unread_messages_counter)
        supportUnreadIcon = view.findViewById(R.id.drawer_menu_support_unread_icon)
        promoCodesLabel = view.findViewById(R.id.drawer_menu_promo_codes_label)
        promoCodesDescription = view.findViewById(R.id.drawer_menu_promo_codes_description)
        loyaltyProgramMenuItem = view.findViewById(R.id.drawer_menu_loyalty_program)
        view.findViewById<View>(R.id.about_app_item).setOnClickListener(clickListener)
        appVersionView = view.findViewById(R.id.version_text)
        vacancyInAppMenuItem = view.findViewById(R.id.drawer_menu_vacancy_in_app)
        vacancyInAppTitle = view.findViewById(R.id.drawer_menu_vacancy_in_app_title)
        vacancyInAppSubtitle =
            view.findViewById(R.id.drawer_menu_vacancy_in_app_subtitle)
        carBySubscriptionMenuItem =
            view.findViewById(R.id.drawer_menu_car_by_subscription)
        // Both the car subscription item and the loyalty banner are wired here and are later shown
        // or hidden by separate flags in render.
        carBySubscriptionMenuItem.setOnSingleClick { viewModel.openCarSubscription() }
        loyaltyProgramBanner = view.findViewById(R.id.loyaltyProgramBanner)
        loyaltyProgramBanner.setOnSingleClick { viewModel.onLogoutClicked() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the bottom padding changes, and it is set to the IME bottom inset so the menu
        // content sits above the keyboard. With an 800 px keyboard the padding becomes 800, and it
        // returns to 0 when the keyboard hides. Left, top and right keep their current values.
        view.setInsetsListener { insetsView, insets ->
            val padding = insets.getImeInsets().bottom
            insetsView.setPadding(
                insetsView.paddingLeft,
                insetsView.paddingTop,
                insetsView.paddingRight,
                padding
            )
        }
    }

    /**
     * Each call sets every bound view from the state, so a new state fully replaces what the
     * previous one showed.
     */
    override fun render(viewState: NavigationDrawerViewState) {
        appVersionView.text = viewState.appVersion
        userName.text = viewState.userName
        when (val avatarAction = viewState.userAvatar) {
            is DrawerAvatarAction.ShowAvatar -> {
                Logger.log("setUserAvatar " + avatarAction.url)
                userAvatar.setVisibleState(true)
                // Glide.with(this) ties the request to this fragment's lifecycle. The same
                // drawable is used as the placeholder during loading and as the error image, so a
                // failed load looks like the default avatar.
                val request = Glide
                    .with(this)
                    .load(UrlCacheKey(avatarAction.url))
                    .error(R.drawable.ic_no_image_72)
                    .placeholder(R.drawable.ic_no_image_72)
                    .centerCrop()
                request.into(userAvatar)
            }
            is DrawerAvatarAction.HideAvatar -> {
                // Only visibility changes here, so any image already loaded stays in the view for
                // when it is shown again.
                userAvatar.setVisibleState(false)
            }
            is DrawerAvatarAction.ShowDefaultAvatar -> {
                userAvatar.setVisibleState(true)
                // Any Glide request started for an earlier ShowAvatar state is cleared, then the
                // placeholder is set directly.
                Glide.with(this).clear(userAvatar)
                userAvatar.setImageResource(R.drawable.ic_no_image_72)
            }
        }
        defaultPaymentLabelContainer.setVisibleState(viewState.paymentData.isPaymentLabelContainerVisibility)
        defaultPaymentLabel.text = viewState.paymentData.paymentText
        defaultPaymentLabel.setVisibleState(viewState.paymentData.isPaymentTextVisibility)
        defaultPaymentSeparator.setVisibleState(viewState.paymentData.isPartialPaymentSeparatorVisibility)
        // If the fragment has no context, drawableResources is null and the next line clears the
        // partial-payment icon.
        val drawableResources = context?.let {
            TintAttrIcon(
                viewState.paymentData.partialPaymentIcon.iconResId,
                viewState.paymentData.partialPaymentIcon.iconForegroundAttrTintResId,
                viewState.paymentData.partialPaymentIcon.iconBackgroundAttrTintResId,
            ).createDrawable(it)
        }
        defaultPartialPaymentIcon.setImageDrawable(drawableResources)
        defaultPartialPaymentIcon.setVisibleState(viewState.paymentData.isPartialPaymentIconVisibility)
        // Unlike the partial-payment icon, this icon keeps its previous drawable when there is no
        // context, because setImageDrawable is skipped entirely.
        context?.let { defaultPaymentIcon.setImageDrawable(viewState.paymentData.paymentIcon.createDrawable(it)) }
        defaultPaymentIcon.setVisibleState(viewState.paymentData.isPaymentIconVisibility)
        donationMenuItem.setVisibleState(viewState.isDonationMenuItemVisible)
        loyaltyProgramMenuItem.setVisibleState(viewState.isLoyaltyProgramMenuItemVisible)
        carBySubscriptionMenuItem.setVisibleState(viewState.isCarSubscriptionButtonVisible)
        zennomexForBusinessMenuItem.setVisibleState(viewState.isZennomexForBusinessMenuItemVisible)
        familyAccountMenuItem.setVisibleState(viewState.isFamilyAccountMenuItemVisible)
        // The counter is shown only for a positive count. For example, 3 shows the bubble with 3,
        // while 0 or a negative value hides it and leaves the old count in place.
        if (viewState.unreadMessagesCount > 0) {
            unreadMessagesCountView.setVisibleState(true)
            unreadMessagesCountView.setCount(viewState.unreadMessagesCount)
        } else {
            unreadMessagesCountView.setVisibleState(false)
        }
        businessAccountMenuItem.setVisibleState(viewState.isBusinessAccountMenuItemVisible)
        businessAccountMenuItemTopDivider.setVisibleState(viewState.isBusinessAccountMenuItemVisible)
        loyaltyProgramBanner.setVisibleState(viewState.isLoyaltyProgramBannerVisible)
    }

    /**
     * The checks run in order, and each handled event returns at once. Object events are matched
     * by equality and events carrying data by type. Anything unmatched falls through to the base
     * class.
     */
    override fun handleEvent(event: ViewEvent) {
        if (event == DrawerMenuAction.OpenTripsScreen) {
            val activity = activity
            if (activity == null) {
                // A missing activity is recorded as a non-fatal NullContextException and the
                // navigation is dropped. Most branches below follow the same pattern.
                FirebaseCrashlytics.getInstance().recordException(NullContextException())
                return
            }
            activity.startActivity(HistoryOrdersActivity.createIntent(activity))
            return
        }
        if (event == DrawerMenuAction.OpenPaymentsScreen) {
            val activity = activity
            if (activity == null) {
                FirebaseCrashlytics.getInstance().recordException(NullContextException())
                return
            }
            activity.startActivity(PaymentsActivity.createIntent(activity, PaymentsScreenArgs(false)))
            return
        }
        if (event == DrawerMenuAction.OpenSupportChat) {
            val activity = activity
            if (activity == null) {
                return
            } else {
                // The fragment's own startActivity is used here. The city id is read from
                // RegionsInteractor when the event arrives, not when the menu was opened.
                startActivity(
                    SupportChatActivity.createIntent(
                        activity,
                        RegionsInteractor.cityId,
                        null,
                        SupportScreenNewArgs.Source2.MENU,
                    )
                )
                return
            }
        }
        if (event == DrawerMenuAction.OpenFaq) {
            // When there is no activity the help centre is silently skipped, and nothing is
            // reported to Crashlytics.
            activity?.let(::openHelpCenter)
            return
        }
        if (event == DrawerMenuAction.OpenAboutAppScreen) {
            val activity = activity
            if (activity == null) {
                FirebaseCrashlytics.getInstance().recordException(NullContextException())
                return
            }
            featureRouter.openMainScreen(activity)
            return
        }
        if (event == DrawerMenuAction.OpenDonationScreen) return
        if (event == DrawerMenuAction.ShowLoyaltyProgramNewProfile) {
            // This branch needs no activity, because the injected bottom sheet controller shows
            // the profile.
            bottomSheetController.showLoyaltyProgramProfile()
            return
        }
        if (event == DrawerMenuAction.OpenUserProfileScreen) {
            // A missing activity drops the event without reporting it.
            activity?.let { it.startActivity(ProfileActivity.createIntent(it)) }
            return
        }
        if (event is DrawerMenuAction.OpenDiscountPagerScreen) {
            val activity = activity
            if (activity == null) {
                FirebaseCrashlytics.getInstance()
                    .recordException(NullContextException())
                return
            }
            // Request code of the coupons screen
            activity.startActivityForResult(
                CouponsActivity.createIntent(
                    activity,
                    event.openType
                ),
                36
            )
            return
        }
        if (event is DrawerMenuAction.OpenFavoriteAddressesScreen) {
            val activity = activity
            if (activity == null) {
                FirebaseCrashlytics.getInstance()
                    .recordException(NullContextException())
                return
            }
            // No address metadata is passed, and the open type is fixed to MENU with isFromDrawer
            // set. The start strategy and canSelectAddress come from the event.
            val args = FavoriteAddressesArgs(
                AddressMetaInfo(null),
                event.favoriteAddressesStartStrategy,
                openType = FavoriteAddressOpenType.MENU,
                canSelectAddress = event.canSelectAddress,
                isFromDrawer = true,
            )
            // Request code of the favorite addresses screen
            activity.startActivityForResult(
                FenneTraActivity.createIntent(activity, args),
                6
            )
            return
        }
        if (event is CustomTabEvent) {
            // The fragment is passed as the host and the custom tab is opened with the event's url
            // and title.
            openCustomTabFromFragment(
                this,
                event.url, event.title, false
            )
            return
        }
        // Events this fragment does not recognise are left to BaseMvvmFragment.
        super.handleEvent(event)
    }
}
