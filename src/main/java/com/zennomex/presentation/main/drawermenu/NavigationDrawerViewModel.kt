/*
 * This view model builds and maintains the navigation drawer's state and turns menu taps into
 * one-shot navigation events. createState assembles the first state synchronously from the current
 * city settings, profile, payment and account values. onInitialize then subscribes to several
 * flows, and each handler copies the current state and replaces only the fields it owns. Because
 * the handlers read requireState, they rely on that state already existing. Click handlers never
 * change state: they enqueue DrawerMenuAction or OpenWebPage events on singleEvents, and some do
 * so only when city settings supply a URL.
 */
package com.zennomex.presentation.main.drawermenu

import app.chat.files.ChatMessagesController
import app.client2.ProfileSettings
import app.configuration.CitySettingsInteractor
import app.core.resources.AppVersion
import app.core.resources.ResourceProvider
import app.core.ui.OpenCustomTabEvent as OpenWebPage
import app.featureflags2.isReferralEnabled
import app.featureflags2.isUserAvatarVisible
import app.featureflags2.isUserNameVisible
import app.feature.toggle.FeatureToggleStore
import app.main.MainScreenView
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.payment.interactor.PaymentsInteractor
import app.family.PersonalAccountInteractor
import app.payment.item.CardIconMapper as CardTypeIconMapper
import app.payments.presentation.PaymentUtils
import app.settings.AppPreferences
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewOpener
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.presentation.coupon.DiscountOpenType
import state.PanelState as DrawerMenuState
import state.PanelStateHolder
import drawerstate.NavigationDrawerViewState
import drawerstate.PaymentViewState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import order.address.FavoriteAddressScreen
import regions.RegionsInteractor
import driver.name.ClientInfoEntity
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.PaymentInfo

class NavigationDrawerViewModel(
    private val orderInteractor: OrderRepository,
    private val drawerMenuStateController: PanelStateHolder,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val resourceUtils: ResourceProvider,
    private val appPrefs: AppPreferences,
    private val paymentsInteractor: PaymentsInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val clientInteractor: ProfileSettings,
    private val chatMessagesController: ChatMessagesController,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val globalMainPresenter: MainScreenView,
    private val featureToggle: FeatureToggleStore
) : BaseViewModel<NavigationDrawerViewState>() {

    /**
     * Both toggles are read once, at construction, and stored, so a later toggle change does not
     * affect this instance.
     */
    private val isAvatarFromUrlEnabled = featureToggle.isUserAvatarVisible
    private val isClientNameEnabled = featureToggle.isUserNameVisible

    /**
     * Falls back to the profile title when the toggle is off or the name is null or empty.
     */
    private fun getClientName(): String {
        return if (isClientNameEnabled) {
            // takeIf treats null and empty names alike, so a name of "" yields the profile_title
            // string, just as a disabled toggle does.
            clientInteractor.name.takeIf { !it.isNullOrEmpty() } ?: resourceUtils.getString(R.string.profile_title)
        } else {
            resourceUtils.getString(R.string.profile_title)
        }
    }

    private fun isBecomeDriverMenuItemVisible(): Boolean {
        // A null settings object collapses through the safe call to null, and isNullOrEmpty then
        // returns true, so the item is hidden; it is shown only for a non-empty driverPageUrl.
        return !citySettingsInteractor.getSettings()?.driverPageUrl.isNullOrEmpty()
    }

    private fun isReferralMenuItemVisible() =
        featureToggle.isReferralEnabled

    /**
     * The emitted value is ignored. The handler re-reads the settings and recomputes four fields
     * in one setState: the personal account flag, the car subscription button, the become-driver
     * item and the loyalty banner, which comes from the referral toggle.
     */
    private fun onCitySettingsChanged(@Suppress("UNUSED_PARAMETER") settingsHolder: Unit) {
        val currentState = requireState()
        val newState = currentState.withPersonalAccountFlag().withCitySettingsSubtitle().copy(
            isBecomeDriverMenuItemVisible = isBecomeDriverMenuItemVisible(),
            isLoyaltyProgramBannerVisible = isReferralMenuItemVisible()
        )
        setState(newState)
    }

    private fun onClientAvatarChanged(@Suppress("UNUSED_PARAMETER") updated: Unit) {
        val userAvatar = getUserAvatar()
        // The comparison skips setState when the avatar is unchanged. For example, with the toggle
        // off, getUserAvatar always returns ShowDefaultAvatar, which createState already stored.
        if (userAvatar != requireState().userAvatar) {
            setState(requireState().copy(userAvatar = userAvatar))
        }
    }

    /**
     * The clientInfo argument is not used; the name is re-read from clientInteractor through
     * getClientName, so the empty-name fallback still applies.
     */
    private fun onClientInfoChanged(clientInfo: ClientInfoEntity?) {
        val userName = getClientName()
        if (userName != requireState().userName) {
            setState(requireState().copy(userName = userName))
        }
    }

    private fun onDefaultPaymentMethodDataChanged(defaultPaymentMethod: PaymentInfo) {
        val newState = requireState().copy(
            paymentData = defaultPaymentMethod.mapPaymentInfoToItem()
        )
        setState(newState)
    }

    private fun onDrawerMenuStateChanged(newState: DrawerMenuState) {
    }

    private fun onOkkMessagesCountChanged(newMessagesCount: Int) {
        // Unlike the avatar and name handlers, this replaces the count on every emission, even
        // when it is equal to the current one.
        setState(requireState().copy(unreadMessagesCount = newMessagesCount))
    }

    private fun NavigationDrawerViewState.withPersonalAccountFlag(): NavigationDrawerViewState {
        // Both conditions must hold: the account can pay in the current city, and a default
        // balance exists. If either fails, isLoyaltyProgramMenuItemVisible becomes false.
        val isVisible = personalAccountInteractor
            .canPayWithAccount(RegionsInteractor.cityId) &&
            personalAccountInteractor.defaultBalance != null
        return copy(isLoyaltyProgramMenuItemVisible = isVisible)
    }

    private fun openMenuSection() {
        val navigatedFrom = "menu"
        // The origin preference is written before the event is enqueued.
        appPrefs.loyaltyProgramOpenedFrom = navigatedFrom
        singleEvents.enqueue(DrawerMenuAction.OpenUserProfileScreen)
    }

    /**
     * Text, icon and label container are always shown. The partial-payment icon is filled with
     * ic_bonus_brand and no tints, but both it and its separator are marked invisible.
     */
    private fun PaymentInfo.mapPaymentInfoToItem() = PaymentViewState(
        paymentText = getText(),
        paymentIcon = getIcon(),
        isPaymentTextVisibility = true,
        isPaymentIconVisibility = true,
        isPaymentLabelContainerVisibility = true,
        partialPaymentIcon = PartialPaymentIconInfo(
            iconResId = R.drawable.ic_bonus_brand,
            iconBackgroundAttrTintResId = null,
            iconForegroundAttrTintResId = null
        ),
        isPartialPaymentSeparatorVisibility = false,
        isPartialPaymentIconVisibility = false
    )

    private fun PaymentInfo.getIcon(): TintAttrIcon {
        // Missing city settings are treated as bonus payments not allowed.
        val bonusPaymentsAllowed = citySettingsInteractor.getSettings()?.isSberSpasiboEnabled ?: false
        return PaymentUtils.getPaymentInfoIcon(this, bonusPaymentsAllowed)
    }

    private fun PaymentInfo.getText(): String {
        // A bank card with an empty pan shows the payment type name. Otherwise the card brand
        // name, resolved from the card's icon resource, is formatted together with the pan through
        // payments_card_mask_extended. A business card shows its own name, and every other type
        // falls back to PaymentUtils.getPaymentLabel.
        return when (this) {
            is BankCardPayment -> {
                if (card.pan.isEmpty()) {
                    PaymentUtils.getPaymentTypeName(paymentType, resourceUtils)
                } else {
                    val iconRes = CardTypeIconMapper.getCardIconRes(card)
                    val iconName = resourceUtils.getString(iconRes)
                    resourceUtils.getFormattedString(R.string.payments_card_mask_extended, iconName, card.pan)
                }
            }
            is BusinessCardPayment -> card.cardName
            else -> PaymentUtils.getPaymentLabel(this, resourceUtils)
        }
    }

    /**
     * There are three outcomes: toggle off gives the default avatar; toggle on with a photo gives
     * ShowAvatar with that photo; toggle on with a null photo gives HideAvatar.
     */
    private fun getUserAvatar() = if (isAvatarFromUrlEnabled) {
        clientInteractor.photo?.let {
            DrawerAvatarAction.ShowAvatar(it)
        } ?: DrawerAvatarAction.HideAvatar
    } else {
        DrawerAvatarAction.ShowDefaultAvatar
    }

    fun openProfile() {
        singleEvents.enqueue(DrawerMenuAction.OpenAboutAppScreen)
    }

    fun openTaxiForDriver() {
        // The lambda's value is the driver page URL, passed first to OpenWebPage with the
        // localized title second. Null settings or a null URL enqueue nothing. An empty URL is not
        // filtered here, but the menu item is hidden in that case by
        // isBecomeDriverMenuItemVisible.
        citySettingsInteractor.getSettings()
            ?.driverPageUrl
            ?.let { taxiForDriverTitle ->
                val title = resourceUtils.getString(R.string.left_menu_taxi_for_driver_title)
                singleEvents.enqueue(OpenWebPage(taxiForDriverTitle, title))
            }
    }

    fun onNoOpClick() {
        noOp()
    }

    fun openCarSubscription() {
        // Null settings, or a null or empty URL, produce no event, matching the visibility rule in
        // withCitySettingsSubtitle.
        citySettingsInteractor.getSettings()
            ?.carSubscriptionUrl
            ?.takeIf { it.isNotEmpty() }
            ?.let { carSubscriptionTitle ->
                val title = resourceUtils.getString(R.string.left_menu_car_by_subscription)
                singleEvents.enqueue(OpenWebPage(carSubscriptionTitle, title))
            }
    }

    fun openTaxiForBusiness() {
        // The title embeds the application name. The same getCorporateUrl value decides in
        // createState whether this menu item is shown at all.
        val title = resourceUtils.getFormattedString(R.string.left_menu_taxi_for_business,
            resourceUtils.getString(R.string.application_name))
        singleEvents.enqueue(OpenWebPage(WebViewOpener.getCorporateUrl(), title))
    }

    fun openRideHistory() {
        singleEvents.enqueue(DrawerMenuAction.OpenTripsScreen)
    }

    fun onMenuOpened() {
        openMenuSection()
    }

    fun onStubOne() {
    }

    fun onStubTwo() {
    }

    fun openFaq() {
        singleEvents.enqueue(DrawerMenuAction.OpenFaq)
    }

    fun openFavoriteAddresses() {
        // Both branches use the universal start strategy. Only canSelectAddress differs: it is
        // true while orderInteractor has a current order.
        singleEvents.enqueue(
            if (orderInteractor.currentOrder != null) {
                DrawerMenuAction.OpenFavoriteAddressesScreen(
                    canSelectAddress = true,
                    favoriteAddressesStartStrategy = FavoriteAddressScreen.UNIVERSAL_FAVORITE_ADDRESSES
                )
            } else {
                DrawerMenuAction.OpenFavoriteAddressesScreen(
                    canSelectAddress = false,
                    favoriteAddressesStartStrategy = FavoriteAddressScreen.UNIVERSAL_FAVORITE_ADDRESSES
                )
            }
        )
    }

    fun onLogoutClicked() {
        logout()
    }

    fun logout() {
        // The main screen is closed through globalMainPresenter before the
        // ShowLoyaltyProgramNewProfile event is enqueued.
        globalMainPresenter.closeScreen()
        singleEvents.enqueue(DrawerMenuAction.ShowLoyaltyProgramNewProfile)
    }

    fun onPaymentsItemClicked() {
        singleEvents.enqueue(DrawerMenuAction.OpenPaymentsScreen)
    }

    fun openDiscountPagerActivity() {
        singleEvents.enqueue(DrawerMenuAction.OpenDiscountPagerScreen(DiscountOpenType.PromoCodesScreen.instance))
    }

    fun onAboutAppClicked() {
        singleEvents.enqueue(DrawerMenuAction.OpenUserProfileScreen)
    }

    fun onUserInfoClicked() {
        singleEvents.enqueue(DrawerMenuAction.OpenUserProfileScreen)
    }

    fun onChatWithSupportIconItemClicked() {
        singleEvents.enqueue(DrawerMenuAction.OpenSupportChat)
    }

    private fun noOp() {
        // NOP
    }

    override fun onInitialize() {
        super.onInitialize()
        // launchIn(this) collects each flow in this view model's own coroutine scope, so the
        // subscriptions live as long as that scope. The handlers call requireState and so expect
        // the state from createState to be in place.
        paymentsInteractor.currentPaymentState.onEach(::onDefaultPaymentMethodDataChanged).launchIn(this)
        clientInteractor.flow.onEach(::onClientInfoChanged).launchIn(this)
        clientInteractor.updates.onEach(::onClientAvatarChanged).launchIn(this)
        chatMessagesController.okkMessagesStateFlow.onEach(::onOkkMessagesCountChanged).launchIn(this)
        drawerMenuStateController.getState()
            .onEach(::onDrawerMenuStateChanged)
            .launchIn(this)
        citySettingsInteractor.getSettingsFlow().onEach(::onCitySettingsChanged)
            .launchIn(this)
        // The balance value itself is ignored; each emission only recomputes the personal account
        // flag.
        personalAccountInteractor.balanceFlow.onEach { updateMenuFromBalance() }.launchIn(this)
    }

    /**
     * The business, donation and family items are fixed at false. The car subscription flag starts
     * false and is overwritten by withCitySettingsSubtitle. The unread count stays 0 until the
     * chat flow emits, and the payment comes synchronously from currentPayment().
     */
    override fun createState() =
        NavigationDrawerViewState(
            appVersion = resourceUtils.getFormattedString(
                R.string.about_app_version,
                AppVersion.getVersionName(true)
            ),
            isBusinessAccountMenuItemVisible = false,
            isBecomeDriverMenuItemVisible = isBecomeDriverMenuItemVisible(),
            isZennomexForBusinessMenuItemVisible = WebViewOpener.getCorporateUrl().isNotEmpty(),
            isDonationMenuItemVisible = false,
            isFamilyAccountMenuItemVisible = false,
            isLoyaltyProgramMenuItemVisible = false,
            isCarSubscriptionButtonVisible = false,
            userAvatar = getUserAvatar(),
            userName = getClientName(),
            unreadMessagesCount = 0,
            paymentData = paymentsInteractor.currentPayment().mapPaymentInfoToItem(),
            isLoyaltyProgramBannerVisible = isReferralMenuItemVisible()
        ).withPersonalAccountFlag().withCitySettingsSubtitle()

    private fun updateMenuFromBalance() {
        setState(requireState().withPersonalAccountFlag())
    }

    /**
     * The elvis turns null settings or a null URL into false; an empty URL gives false as well.
     */
    private fun NavigationDrawerViewState.withCitySettingsSubtitle() =
        copy(isCarSubscriptionButtonVisible = citySettingsInteractor
            .getSettings()
            ?.carSubscriptionUrl
            ?.isNotEmpty() ?: false)
}
