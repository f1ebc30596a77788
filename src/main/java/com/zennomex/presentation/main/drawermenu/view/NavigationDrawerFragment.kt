/*
 * Drives the side navigation drawer as a passive view for DrawerMenuPresenterImpl. onCreateView
 * inflates the drawer layout, binds its child views into lateinit fields and routes each clickable
 * item to one presenter callback, while onViewCreated and onDestroyView attach and detach the
 * presenter around the view's life. The presenter pushes state back through the
 * NavigationDrawerView setters (profile, loyalty progress, default payment, promo codes, unread
 * counters, app version) and asks for navigation through the open methods, most of which start a
 * screen from the host activity. Injection in onCreate must happen before any view callback,
 * because the click handlers, the setters and userDescriptionIcon read injected fields. The
 * support choice dialog is a child fragment whose listener is reattached when it is recreated.
 */
package com.zennomex.presentation.main.drawermenu.view

import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zennomex.R
import com.zennomex.abtesting.ABTest
import com.zennomex.common.theme.ThemeColors
import com.zennomex.common.theme.drawable.ContextDrawables
import com.zennomex.common.theme.drawable.PaymentTintIcon
import com.zennomex.core.address.domain.entity.AddressKind
import com.zennomex.core.address.domain.meta.AddressMetaInfo
import com.zennomex.core.customtabs.openUrlInCustomTab
import app.core.mvp.BaseFragment
import com.zennomex.core.ui.dialog.AlertDialogFragment
import com.zennomex.core.util.ContextDrawableUtils
import utils.DialogUtils
import app.core.resources.ResourceProvider
import app.ui.util.DrawableUtils
import com.zennomex.core.util.ui.SimpleClickListener
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.core.util.ui.text.placeholder.PlaceholderTextFormatter
import views.setTextOrHide
import com.zennomex.experiments.support.isUnreadSupportIconTestEnabled
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesStartStrategy
import com.zennomex.feature.donation.presentation.DonationActivity
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.Segment
import com.zennomex.feature.loyaltyprogram.ui.view.circlesegmentprogress.CircleSegmentProgressView
import com.zennomex.feature.loyaltyprogram.ui.view.profile.progressionbubbles.ProfileProgressBubblesCommonViewItem
import com.zennomex.feature.loyaltyprogram.ui.view.profile.progressionbubbles.ProfileProgressBubblesLevelViewItem
import com.zennomex.feature.loyaltyprogram.ui.view.profile.progressionbubbles.ProfileProgressBubblesView
import app.feature.toggle.FeatureToggle
import com.zennomex.featuretoggle.isUnreadSupportIconEnabled
import com.zennomex.payments.presentation.PaymentsScreenArgs
import com.zennomex.presentation.auth.AuthActivity
import com.zennomex.presentation.chat.support.view.oldversion.SupportChatOldActivity
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.coupon.discountpager.DiscountOpenType
import com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.menu.presenter.DrawerMenuPresenterImpl
import com.zennomex.presentation.payment.view.PaymentsActivity
import com.zennomex.presentation.profile.ProfileActivity
import com.zennomex.presentation.supporttickets.view.SupportTicketsActivity
import com.zennomex.router.FeatureRouter
import com.zennomex.ui.dialog.SimpleAlertDialogListener
import com.zennomex.ui.view.BubbleView
import com.squareup.picasso.Picasso
import javax.inject.Inject
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.guide.ViewArticleActivity
import timber.log.Timber

class NavigationDrawerFragment : BaseFragment(), NavigationDrawerView {

	/**
	 * Cleared by clearViewCache when the view is destroyed; while it is still null that clear does
	 * nothing.
	 */
	private var viewCache: HashMap<Any, Any>? = null

	/**
	 * Built on the first setUserDescription call and reused after that, so the icon is sized once
	 * from the two dimension resources. The first access needs resourceUtils, so it must come
	 * after injection.
	 */
	private val userDescriptionIcon: Drawable by lazy {
		val width = resourceUtils.getDimensionPixelSize(R.dimen.profile_user_description_icon_width)
		val height = resourceUtils.getDimensionPixelSize(R.dimen.profile_user_description_icon_height)
		resourceUtils.getDrawable(R.drawable.ic_profile_left_menu_citybonus_user_description).also {
			DrawableUtils.setSize(it, width, height)
		}
	}

	/**
	 * Held as a Lazy so the getter below can read it on demand. mutate gives this drawable its own
	 * state apart from other drawables loaded from the same resource, and this one instance is set
	 * on both combo logo views. requireContext throws if the first read happens while detached;
	 * the only reads are in onCreateView.
	 */
	private val vkComboDrawableLazy: Lazy<Drawable?> = lazy {
		ContextCompat.getDrawable(requireContext(), R.drawable.ic_vk_combo_dark)?.apply { mutate() }
	}

	/**
	 * Filled by the main component in onCreate; reading any of these injected fields earlier
	 * throws UninitializedPropertyAccessException.
	 */
	@Inject
	lateinit var presenter: DrawerMenuPresenterImpl
	@Inject
	lateinit var resourceUtils: ResourceProvider
	@Inject
	lateinit var picasso: Picasso
	@Inject
	lateinit var featureRouter: FeatureRouter
	@Inject
	lateinit var abTest: ABTest
	@Inject
	lateinit var featureToggle: FeatureToggle

	/**
	 * Bound in onCreateView, so every setter below may only run after that point. The presenter is
	 * attached in onViewCreated, which comes after the binding.
	 */
	private lateinit var loyaltyProgramProfileMenu: View
	private lateinit var userDescription: TextView
	private lateinit var userAvatarCircleProgress: CircleSegmentProgressView
	private lateinit var userProgressBubbles: ProfileProgressBubblesView
	private lateinit var userName: TextView
	private lateinit var userAvatarCircleProgressExpandedTopMargin: View
	private lateinit var defaultPaymentLabelContainer: View
	private lateinit var defaultPaymentLabel: TextView
	private lateinit var defaultPaymentSeparator: View
	private lateinit var defaultPartialPaymentIcon: ImageView
	private lateinit var defaultPaymentIcon: AppCompatImageView
	private lateinit var donationMenuItem: View
	private lateinit var zennomexForBusinessMenuItem: TextView
	private lateinit var appVersionView: TextView
	private lateinit var promoCodesBonusIcon: ImageView
	private lateinit var promoCodesBonusSum: TextView
	private lateinit var promoCodesTitle: TextView
	private lateinit var promoCodesSubtitle: TextView
	private lateinit var unreadMessagesCountView: BubbleView
	private lateinit var unreadSupportIcon: ImageView
	private lateinit var promoCodesComboIconRight: ImageView
	private lateinit var promoCodesComboIconLeft: ImageView
	private lateinit var promoCodesSberprimeIconRight: ImageView
	private lateinit var promoCodesSberprimeIconLeft: ImageView

	/**
	 * The first read forces the lazy, so the drawable is created only when the view is built.
	 */
	private val vkComboDrawable: Drawable?
		get() = vkComboDrawableLazy.value

	/**
	 * Null until the first showSupportDialog call; after that the same dialog object is kept and
	 * shown again.
	 */
	private var supportDialog: AlertDialogFragment? = null

	/**
	 * Built once with the fragment, so it is ready for any child restored before onCreateView.
	 * Each button is routed to the presenter, which is only read when a button is clicked, and the
	 * tag argument is ignored.
	 */
	private val supportDialogListener: AlertDialogFragment.AlertDialogListener = object : SimpleAlertDialogListener() {
		override fun onPositiveClick(tag: String) {
			presenter.onSupportDialogPositiveClick()
		}

		override fun onNegativeClick(tag: String) {
			presenter.onSupportDialogNegativeClick()
		}

		override fun onNeutralClick(tag: String) {
			presenter.onSupportDialogNeutralClick()
		}
	}

	/**
	 * Returns null when the fragment is detached. Only a LayerDrawable is passed to
	 * ContextDrawables.tintLayers with the theme icon tint color; any other drawable comes back
	 * untinted.
	 */
	private fun loadTintedDrawable(@DrawableRes resId: Int): Drawable? {
		return context?.let {
			val drawable = ContextDrawableUtils.getDrawableCompat(it, resId)
			if (drawable is LayerDrawable) {
				val tintColor = ThemeColors.getIconTintColor(it)
				ContextDrawables.tintLayers(drawable, tintColor)
			}
			drawable
		}
	}

	/**
	 * A support dialog that the fragment manager recreates after a configuration change arrives
	 * here without its listener, so the listener is reattached.
	 */
	override fun onAttachFragment(childFragment: Fragment) {
		super.onAttachFragment(childFragment)
		// Every AlertDialogFragment child gets the support listener, so any other alert dialog
		// added under this fragment would also route its buttons to the support callbacks.
		if (childFragment is AlertDialogFragment) {
			childFragment.setListener(supportDialogListener)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// super.onCreate runs first, then injection, which has to finish before onCreateView. The
		// cast assumes the host is MainActivity and throws ClassCastException under any other
		// activity.
		super.onCreate(savedInstanceState)
		(requireActivity() as MainActivity).getMainComponent().inject(this)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		val rootView = inflater.inflate(R.layout.drawer_menu, container, false)
		with(rootView) {
			loyaltyProgramProfileMenu = findViewById(R.id.layout_loyalty_program_profile_menu)
			userDescription = findViewById(R.id.user_description)
			userAvatarCircleProgress = findViewById(R.id.user_avatar_circle_progress_view)
			userProgressBubbles = findViewById(R.id.user_progress_bubbles)
			userName = findViewById(R.id.user_name)
			userAvatarCircleProgressExpandedTopMargin = findViewById(R.id.user_avatar_expanded_top_margin)
			defaultPaymentLabelContainer = findViewById(R.id.user_default_payment_label_container)
			defaultPaymentLabel = findViewById(R.id.user_default_payment_label)
			defaultPaymentSeparator = findViewById(R.id.user_default_payment_separator)
			defaultPartialPaymentIcon = findViewById(R.id.user_default_partial_payment_icon)
			defaultPaymentIcon = findViewById(R.id.user_default_payment_icon)

			// The loyalty profile header uses ViewUtils.setOnClickAction rather than the shared
			// listener below.
			ViewUtils.setOnClickAction(loyaltyProgramProfileMenu) {
				presenter.onLoyaltyProgramProfileClick()
			}

			// A single listener serves all menu items and dispatches on the view id. An id with no
			// branch falls through the when and does nothing, so a new item needs both a branch
			// here and a setOnClickListener call below.
			val onClickListener = object : SimpleClickListener() {
				override fun onViewClick(v: View) {
					when (v.id) {
						R.id.about_app_item -> presenter.onAboutAppClick()
						R.id.drawer_menu_favorite_addresses -> presenter.onFavoriteAddressesClick()
						R.id.drawer_menu_promo_codes -> presenter.onPromoCodesClick()
						R.id.drawer_menu_payment_methods -> presenter.onPaymentMethodsClick()
						R.id.drawer_menu_trips -> presenter.onTripsClick()
						R.id.drawer_menu_support -> presenter.onSupportClick()
						R.id.drawer_menu_donation -> presenter.onDonationClick()
						R.id.drawer_menu_zennomex_for_business -> presenter.onZennomexForBusinessClick()
					}
				}
			}

			// These items are only looked up to attach the listener. The donation and for-business
			// items are kept in fields because the presenter changes their visibility later.
			findViewById<View>(R.id.drawer_menu_trips).setOnClickListener(onClickListener)
			findViewById<View>(R.id.drawer_menu_payment_methods).setOnClickListener(onClickListener)
			findViewById<View>(R.id.drawer_menu_promo_codes).setOnClickListener(onClickListener)
			findViewById<View>(R.id.drawer_menu_favorite_addresses).setOnClickListener(onClickListener)
			findViewById<View>(R.id.drawer_menu_support).setOnClickListener(onClickListener)

			donationMenuItem = findViewById(R.id.drawer_menu_donation)
			donationMenuItem.setOnClickListener(onClickListener)

			zennomexForBusinessMenuItem = findViewById(R.id.drawer_menu_zennomex_for_business)
			zennomexForBusinessMenuItem.setOnClickListener(onClickListener)

			promoCodesBonusIcon = findViewById(R.id.drawer_menu_promo_codes_bonus_icon)
			promoCodesBonusSum = findViewById(R.id.drawer_menu_promo_codes_bonus_sum)
			unreadMessagesCountView = findViewById(R.id.unread_messages_counter)
			unreadSupportIcon = findViewById(R.id.drawer_menu_support_unread_icon)
			promoCodesComboIconRight = findViewById(R.id.drawer_menu_promo_codes_combo_logo_right)
			promoCodesComboIconRight.setImageDrawable(vkComboDrawable)
			promoCodesComboIconLeft = findViewById(R.id.drawer_menu_promo_codes_combo_logo_left)
			promoCodesComboIconLeft.setImageDrawable(vkComboDrawable)
			promoCodesSberprimeIconRight = findViewById(R.id.drawer_menu_promo_codes_sberprime_logo_right)
			promoCodesSberprimeIconLeft = findViewById(R.id.drawer_menu_promo_codes_sberprime_logo_left)
			promoCodesTitle = findViewById(R.id.drawer_menu_promo_codes_label)
			promoCodesSubtitle = findViewById(R.id.drawer_menu_promo_codes_description)

			findViewById<View>(R.id.about_app_item).setOnClickListener(onClickListener)

			appVersionView = findViewById(R.id.version_text)
		}

		return rootView;
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Attached only after the fields are bound, so presenter calls made during attach can
		// already touch the views. savedInstanceState is handed over so the presenter can restore
		// from it.
		presenter.attachView(this, savedInstanceState)
	}

	override fun onDestroyView() {
		// Detaching before super.onDestroyView stops presenter updates while the bound views still
		// exist.
		presenter.detachView(this)
		super.onDestroyView()
		clearViewCache()
	}

	override fun openAuthScreen() {
		activity?.let {
			// Started from the host activity, so the result goes to that activity's
			// onActivityResult with request code 5, not to this fragment.
			it.startActivityForResult(
				Intent(it, AuthActivity::class.java),
				5
			)
		}
	}

	override fun setUnreadSupportVisibility(visible: Boolean) {
		// Acts only when both the feature toggle and the A/B test are on. Otherwise the call is
		// ignored and the icon keeps its current visibility.
		if (featureToggle.isUnreadSupportIconEnabled() && abTest.isUnreadSupportIconTestEnabled()) {
			ViewUtils.setVisible(unreadSupportIcon, visible)
		}
	}

	override fun openHelpCenter() {
		activity?.let {
			// The contact-us button is hidden both in articles and in the help center list, the
			// conversations menu button is hidden and categories start collapsed.
			val articleConfiguration = ViewArticleActivity.builder().withContactUsButtonVisible(false).config()

			HelpCenterActivity.builder()
				.withContactUsButtonVisible(false)
				.withShowConversationsMenuButton(false)
				.withCategoriesCollapsed(true)
				.show(it, articleConfiguration)
		}
	}

	override fun loadAvatar(url: String) {
		// The loaded image goes into the ImageView exposed by the circle progress view, so the
		// avatar and its progress ring are the same widget.
		picasso.load(url)
			.d(R.drawable.ic_profile_avatar_default)
			.g()
			.a()
			.into(userAvatarCircleProgress.getImageView())
	}

	override fun setUserName(text: String) {
		userName.text = text
	}

	override fun setUserDescriptionVisibility(visible: Boolean) {
		ViewUtils.setVisible(userDescription, visible)
	}

	override fun setUserDescription(text: String) {
		// The "[citybonus]" placeholder in the presenter's text is passed to the formatter
		// together with the sized userDescriptionIcon.
		userDescription.text = PlaceholderTextFormatter.format(text, "[citybonus]", userDescriptionIcon)
	}

	override fun setProgressSegments(segments: List<Segment>) {
		userAvatarCircleProgress.setProgressState(segments)
	}

	override fun setProgressBubblesVisibility(visible: Boolean) {
		// The expanded top margin spacer follows the bubbles, so the avatar's spacing changes
		// together with them.
		ViewUtils.setVisible(userProgressBubbles, visible)
		ViewUtils.setVisible(userAvatarCircleProgressExpandedTopMargin, visible)
	}

	override fun setLevel(level: ProfileProgressBubblesLevelViewItem) {
		userProgressBubbles.setLevel(level)
	}

	override fun setLevelVisibility(visible: Boolean) {
		userProgressBubbles.setLevelVisibility(visible)
	}

	override fun setCitybonusBalanceVisibility(visible: Boolean) {
		userProgressBubbles.setCitybonusBalanceVisibility(visible)
	}

	override fun setBoostLoyaltyVisibility(visible: Boolean) {
		userProgressBubbles.setBoostLoyaltyVisibility(visible)
	}

	override fun setCashbackVisibility(visible: Boolean) {
		userProgressBubbles.setCashbackVisibility(visible)
	}

	override fun setProgressBubblesItem(item: ProfileProgressBubblesCommonViewItem) {
		userProgressBubbles.setCommonItem(item)
	}

	override fun setAuthorizedState(authorized: Boolean) {
		Timber.d("Set authorized state: $authorized");
		ViewUtils.setVisible(loyaltyProgramProfileMenu, authorized)
	}

	override fun openProfile(openCitybonus: Boolean) {
		activity?.let {
			it.startActivity(ProfileActivity.newIntent(it, openCitybonus))
		}
	}

	override fun openSupportChat() {
		activity?.let {
			startActivity(SupportChatOldActivity.newIntent(it, "left_menu"))
		}
	}

	override fun openSupportTickets() {
		activity?.let {
			startActivity(SupportTicketsActivity.createIntent(it))
		}
	}

	override fun setDefaultPartialPaymentIconResource(resId: Int) {
		// While detached loadTintedDrawable returns null, and setting a null drawable clears the
		// icon.
		defaultPartialPaymentIcon.setImageDrawable(loadTintedDrawable(resId))
	}

	override fun setDefaultPaymentLabelContainerVisibility(visible: Boolean) {
		ViewUtils.setVisible(defaultPaymentLabelContainer, visible)
	}

	override fun setDefaultPaymentLabelVisibility(visible: Boolean) {
		ViewUtils.setVisible(defaultPaymentLabel, visible)
	}

	override fun setDefaultPaymentSeparatorVisibility(visible: Boolean) {
		ViewUtils.setVisible(defaultPaymentSeparator, visible)
	}

	override fun setDefaultPartialPaymentIconVisibility(visible: Boolean) {
		ViewUtils.setVisible(defaultPartialPaymentIcon, visible)
	}

	override fun setDefaultPaymentIconVisibility(visible: Boolean) {
		ViewUtils.setVisible(defaultPaymentIcon, visible)
	}

	override fun setDefaultPaymentLabelText(text: String) {
		defaultPaymentLabel.text = text
	}

	override fun setDefaultPaymentIcon(paymentTintAttrIcon: PaymentTintIcon) {
		// Skipped while detached, because building the drawable needs a context.
		context?.let {
			defaultPaymentIcon.setImageDrawable(paymentTintAttrIcon.getDrawable(it))
		}
	}

	override fun setAppVersion(version: String) {
		appVersionView.text = version
	}

	override fun openUrl(url: String, title: String) {
		openUrlInCustomTab(url, title)
	}

	override fun openHistoryOrders() {
		// requireActivity throws when the fragment is detached, where the other open methods use
		// activity?.let and do nothing.
		requireActivity().let {
			startActivity(HistoryOrdersActivity.newIntent(it))
		}
	}

	override fun setDonationMenuItemVisibility(visible: Boolean) {
		ViewUtils.setVisible(donationMenuItem, visible)
	}

	override fun setZennomexForBusinessVisibility(visible: Boolean) {
		// Uses setVisibleOrInvisible, where the other visibility setters here use setVisible.
		ViewUtils.setVisibleOrInvisible(zennomexForBusinessMenuItem, visible)
	}

	override fun openPayments() {
		activity?.let {
			val intent = Intent(it, PaymentsActivity::class.java)
			// The args travel as an intent extra under the key extra_payments_args, so the key and
			// the PaymentsScreenArgs type must match what PaymentsActivity reads.
			val args = PaymentsScreenArgs(false)
			intent.putExtra("extra_payments_args", args)
			it.startActivity(intent)
		}
	}

	override fun openFavoriteAddresses(
		isPlusInAddresses: Boolean,
		startStrategy: FavoriteAddressesStartStrategy,
	) {
		activity?.let {
			// The address kind is fixed to FAVORITE_ADDRESS and the open type to MENU.
			// isPlusInAddresses is passed on as isSuggestFavoriteAddressesUpgrade.
			val args = FavoriteAddressesArgs(
				AddressMetaInfo(AddressKind.FAVORITE_ADDRESS),
				startStrategy = startStrategy,
				openType = FavoriteAddressOpenType.MENU,
				isSuggestFavoriteAddressesUpgrade = isPlusInAddresses,
			)
			// Request code 6; like the auth screen, the result goes to the host activity's
			// onActivityResult.
			it.startActivityForResult(
				FenneTraActivity.newIntent(it, args),
				6
			)
		}
	}

	override fun setUnreadMessagesCount(unreadCount: Int) {
		// The counter is not shown when the unread support icon is used instead
		if (unreadCount > 0 && (!featureToggle.isUnreadSupportIconEnabled() || !abTest.isUnreadSupportIconTestEnabled())) {
			// Example: unreadCount 3 with either switch off shows the bubble with 3. With both
			// switches on, or with a count of 0 or less, the bubble is hidden.
			ViewUtils.setVisible(unreadMessagesCountView, true)
			unreadMessagesCountView.setCount(unreadCount)
		} else {
			ViewUtils.setVisible(unreadMessagesCountView, false)
		}
	}

	override fun setPromoCodes(
		bonusSum: String?,
		isComboEnabled: Boolean,
		isSberprimeEnabled: Boolean,
		subtitle: String,
	) {
		// Null, empty and blank strings all count as no bonus sum.
		val isBonusSumAvailable = bonusSum.isNullOrBlank().not()

		ViewUtils.setVisible(promoCodesBonusIcon, isBonusSumAvailable)
		promoCodesBonusSum.setTextOrHide(bonusSum)
		// The "plus" title needs at least one partner flag and a bonus sum. Example: bonusSum
		// "150" with combo on gives discounts_plus, while bonusSum null with combo on gives
		// discounts.
		promoCodesTitle.setText(
			if ((isComboEnabled || isSberprimeEnabled) && isBonusSumAvailable) R.string.discounts_plus
			else R.string.discounts
		)
		promoCodesSubtitle.text = subtitle
		// Each logo pair shows at most one side: left when a bonus sum is available, right when it
		// is not, and neither when its flag is off. Example: bonusSum "150", combo on and the
		// other flag off shows only the left combo logo. bonusSum "  " with combo on shows only
		// the right one.
		ViewUtils.setVisible(promoCodesComboIconLeft, isComboEnabled && isBonusSumAvailable)
		ViewUtils.setVisible(promoCodesComboIconRight, isComboEnabled && !isBonusSumAvailable)
		ViewUtils.setVisible(promoCodesSberprimeIconLeft, isSberprimeEnabled && isBonusSumAvailable)
		ViewUtils.setVisible(promoCodesSberprimeIconRight, isSberprimeEnabled && !isBonusSumAvailable)
	}

	override fun showSupportDialog() {
		// Any earlier instance is dismissed before it is shown again. The dialog is built only
		// while supportDialog is null, so the same object, with the buttons chosen at its first
		// build, is reused on later calls.
		DialogUtils.dismiss(supportDialog)
		if (supportDialog == null) {
			supportDialog = AlertDialogFragment.Builder()
				.setTitle(resourceUtils.getString(R.string.need_support))
				.setMessage(resourceUtils.getString(R.string.need_support_description))
				.setPositiveButtonText(resourceUtils.getString(R.string.popular_questions))
				.setNegativeButtonText(resourceUtils.getString(R.string.write_to_chat))
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setAnimationStyle(R.style.DialogFadeAnimationStyle)
				.apply {
					// Emergency availability is checked only at the first build. If it changes
					// later, the neutral button of the reused dialog does not follow it.
					if (presenter.isEmergencyHelpAvailable()) {
						setNeutralButtonText(resourceUtils.getString(R.string.emergency_help_112_short))
					}
				}
				.build()
		}
		supportDialog?.let {
			it.Zg(childFragmentManager, "tag_choose_support_dialog")
		}
	}

	override fun openCoupons(openType: DiscountOpenType) {
		activity?.let {
			// Request code 36, delivered to the host activity's onActivityResult.
			it.startActivityForResult(
				CouponsActivity.newIntent(it, openType),
				36
			)
		}
	}

	override fun openFeatureScreen() {
		activity?.let {
			// Hands the host activity to featureRouter; nothing happens while the fragment is
			// detached.
			featureRouter.open(it)
		}
	}

	override fun restoreState(state: Bundle) {
		// Forwards the bundle to the presenter, which also receives savedInstanceState through
		// attachView.
		presenter.restoreState(state)
	}

	override fun animateProgressBubbles() {
		// Only calls clearCashbackBackground on the bubbles view; no animation is started here.
		userProgressBubbles.clearCashbackBackground()
	}

	override fun resetProgressBubbles() {
		// Only calls adjustCashbackPadding on the bubbles view.
		userProgressBubbles.adjustCashbackPadding()
	}

	override fun setAvatarResource(resId: Int) {
		userAvatarCircleProgress.setImageResource(resId)
	}

	override fun openDonation() {
		activity?.let {
			it.startActivity(Intent(it, DonationActivity::class.java))
		}
	}

	override fun clearViewCache() {
		// Empties the map but keeps the instance; while viewCache is null nothing happens.
		viewCache?.clear()
	}
}
