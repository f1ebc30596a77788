/*
 * Presenter for the app's navigation drawer. In onFirstViewAttach it injects its dependencies,
 * sets the drawer's initial state, and starts collecting flows for default payment, client info,
 * avatar, unread chat messages, drawer state, region and account balances. Each flow emission goes
 * to a handler, which calls an update method that reads current interactor state and pushes it to
 * NavigationDrawerView. Click handlers forward to view navigation commands, and some also touch
 * other components first. No lateinit field may be read until the injection at the start of
 * onFirstViewAttach has run.
 */
package com.zennomex.presentation.main.drawermenu

import address.AddressScreenType
import com.zennomex.logger.Analytics
import chat.ChatMessagesController
import city.CitySettings
import app.profile.ClientInfoEntity
import client.ClientInteractor
import com.zennomex.R
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.presentation.coupon.DiscountOpenType
import config.AppConfigProvider
import controller.DrawerMenuState
import controller.DrawerMenuStateController
import zalvotra.CitySettingsInteractor
import drawerview.NavigationDrawerView
import globalmain.GlobalMainPresenter
import injection.AppComponentHolder
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import com.github.terrakok.cicerone.Router
import order.OrderInteractor
import paymentformat.CardMaskFormatter
import app.resources2.PaymentIcons
import payments.PaymentsInteractor
import payments.PersonalAccountInteractor
import prefs.AppPrefs
import app.order.preparing.PreparingOrderInteractor
import regions.RegionsInteractor
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.repository.common.entity.ImageUrlWrapper
import com.zennomex.core.util.DimensionUtils
import app.core.resources.ResourceProvider
import utils.TextStyles

/**
 * Only the order, drawer-state and city-settings dependencies come through the constructor. Every
 * lateinit field below stays unset until onFirstViewAttach injects it, so calling any member that
 * reads one before then throws UninitializedPropertyAccessException.
 */
@InjectViewState
class NavigationDrawerPresenter(
    private val orderInteractor: OrderInteractor,
    private val drawerMenuStateController: DrawerMenuStateController,
    private val citySettingsInteractor: CitySettingsInteractor
) : MvpPresenter<NavigationDrawerView>() {
    lateinit var resourceUtils: ResourceProvider

    lateinit var analytics: Analytics

    lateinit var appConfigProvider: AppConfigProvider

    lateinit var router: Router

    lateinit var dimensionUtils: DimensionUtils

    lateinit var appPrefs: AppPrefs

    lateinit var paymentsInteractor: PaymentsInteractor

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    lateinit var clientInteractor: ClientInteractor

    lateinit var chatMessagesController: ChatMessagesController

    lateinit var personalAccountInteractor: PersonalAccountInteractor

    lateinit var regionsInteractor: RegionsInteractor

    lateinit var globalMainPresenter: GlobalMainPresenter

    private var disposable: Disposable = Disposables.disposed()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Injection must come before everything else in this method, because each later step reads
        // a lateinit field.
        AppComponentHolder.appComponent.drawerMenuComponent().inject(this)

        viewState.setSettingsBadgeVisible(false)
        viewState.setSettingsText(
            resourceUtils.getFormattedString(
                R.string.main_menu_settings_text,
                TextStyles.getNavigationItemMainTextStyle(true)
            )
        )

        // Shows the menu and hides the loading and error states before any data arrives.
        resetDrawerState()
        // Sets the payment row from the current default value straight away, so it is filled
        // before the flow collection below delivers anything.
        updatePaymentIcon(paymentsInteractor.getDefaultPaymentInfo())
        // Each collection is launched in presenterScope, which ties it to the presenter's
        // lifetime. Every emission runs the matching handler.
        paymentsInteractor.observeDefaultPaymentInfo()
            .onEach(::onDefaultPaymentMethodDataChanged)
            .launchIn(presenterScope)
        clientInteractor.observeClientInfo()
            .onEach(::onClientInfoChanged)
            .launchIn(presenterScope)

        clientInteractor.observeAvatar()
            .onEach(::onClientAvatarChanged)
            .launchIn(presenterScope)

        chatMessagesController.observeOkkMessagesCount()
            .onEach(::onOkkMessagesCountChanged)
            .launchIn(presenterScope)

        drawerMenuStateController.observeState()
            .onEach(::onDrawerMenuStateChanged)
            .launchIn(presenterScope)

        regionsInteractor.observeRegion()
            .onEach(::onRegionChanged)
            .launchIn(presenterScope)

        personalAccountInteractor.observeBalances()
            .onEach(::onPersonalAccountBalancesChanged)
            .launchIn(presenterScope)

        // The remaining calls read interactor state directly so the drawer reflects current values
        // rather than waiting for the next flow emission.
        viewState?.setCorporateItemVisible(false)
        viewState?.setBonusesItemVisible(false)
        updateOrdersBadge()
        updateClientName()
        updateCityLinkVisibility()
    }

    fun onMenuClick() {
        openMainMenu()
    }

    fun onProfileClick() {
        viewState.openProfile()
    }

    fun onDrawerOpened() {}

    fun onDrawerClosed() {}

    fun onHistoryClick() {
        viewState.openHistory()
    }

    /**
     * The first argument is true only when there is no active order. For example, with an order in
     * progress the screen opens with false, and with none it opens with true. The screen type is
     * the same in both cases.
     */
    fun updateFavoriteAddresses() {
        if (orderInteractor.getActiveOrder() != null) {
            viewState.openFavoriteAddresses(
                false,
                AddressScreenType.UNIVERSAL_FAVORITE_ADDRESSES
            )
        } else {
            viewState.openFavoriteAddresses(
                true,
                AddressScreenType.UNIVERSAL_FAVORITE_ADDRESSES
            )
        }
    }

    /**
     * Resets the shared main presenter before the view navigates, so the main screen opens from
     * its reset state.
     */
    fun onMainScreenClick() {
        globalMainPresenter.resetToMainScreen()
        viewState.openMainScreen()
    }

    fun onSupportClick() {
        viewState.openSupport()
    }

    fun onPromosClick() {
        viewState.openDiscounts(DiscountOpenType.PromosScreen)
    }

    fun onAvatarRefresh() {
        updateAvatar()
    }

    fun onSettingsClick() {
        viewState.openSettings()
    }

    fun onCallClick() {
        viewState.openCall()
    }

    fun onDriversClick() {
        viewState.openWebPage("https://rides.example/drivers?utm_source=app", resourceUtils.getString(R.string.tariff_driver))
    }

    fun onDrawerItemClick() {
        clearProfileMenu()
    }

    /**
     * A null city settings object, a null URL or an empty URL makes this a no-op.
     * updateCityLinkVisibility hides the contacts item in exactly these cases.
     */
    fun onContactsClick() {
        val url = citySettingsInteractor.getCitySettings()?.getContactsUrl()
        if (!url.isNullOrEmpty()) {
            viewState?.openWebPage(url, resourceUtils.getString(R.string.main_menu_contacts_text))
        }
    }

    fun onCorporateSiteClick() {
        viewState.openWebPage("https://corporate.rides.example", resourceUtils.getString(R.string.client_salary_text))
    }

    fun onAboutClick() {
        viewState.openAbout()
    }

    private fun clearProfileMenu() {}

    /**
     * Records "menu" as the last opened screen before the view shows it.
     */
    private fun openMainMenu() {
        appPrefs.saveLastOpenedScreen("menu")
        viewState.showMainMenu()
    }

    fun onSettingsClickNullable() {
        viewState?.openSettings()
    }

    /**
     * Both updates read from their interactors, so a region change refreshes the account item and
     * the contacts link for the new city settings.
     */
    private fun onRegionChanged(regionData: RegionsInteractor.RegionData) {
        updateOrdersBadge()
        updateCityLinkVisibility()
    }

    /**
     * A balance change can flip the personal account item, because its visibility depends on a
     * non-null balance.
     */
    private fun onPersonalAccountBalancesChanged(balances: Unit) {
        updateOrdersBadge()
    }

    private fun onDrawerMenuStateChanged(state: DrawerMenuState) {}

    private fun onOkkMessagesCountChanged(unreadMessagesCount: Int) {
        viewState?.setOkkMessagesCount(unreadMessagesCount)
    }

    private fun onDefaultPaymentMethodDataChanged(paymentInfo: PaymentInfo) {
        updatePaymentIcon(paymentInfo)
    }

    private fun onClientInfoChanged(clientInfo: ClientInfoEntity) {
        updateClientName()
    }

    private fun onClientAvatarChanged(avatar: Unit) {
        updateAvatar()
    }

    /**
     * The premium flag is false when no city settings are available. The label depends on the
     * payment type. A bank card gives a formatted string of its card-name resource and last
     * digits, a business card gives its own name, and any other type gives the title from
     * PaymentIcons.
     */
    private fun updatePaymentIcon(selectedPaymentInfo: PaymentInfo) {
        val usePremiumPayments = citySettingsInteractor.getCitySettings()?.isPremiumPaymentsEnabled() ?: false
        val paymentIcon: TintAttrIcon = PaymentIcons.getIcon(
            paymentInfo = selectedPaymentInfo,
            usePremiumPayments = usePremiumPayments
        )
        val paymentLabel = when (selectedPaymentInfo) {
            is BankCardPayment -> {
                val maskedCard = resourceUtils.getString(CardMaskFormatter.getCardNameRes(selectedPaymentInfo.card))
                resourceUtils.getFormattedString(
                    R.string.payment_with_card,
                    maskedCard,
                    selectedPaymentInfo.card.lastDigits
                )
            }
            is BusinessCardPayment -> selectedPaymentInfo.businessCard.name
            else -> PaymentIcons.getTitle(selectedPaymentInfo, resourceUtils)
        }
        // Icon drawable followed by two theme attributes
        val accessibilityIcon = PartialPaymentIconInfo(
            R.drawable.ic_assistant_color_corporate,
            2130968994,
            2130968993
        )
        // Every flag of the payment row is set on each call, so the row always ends up visible and
        // clickable with progress and error hidden, whatever state it was in before.
        viewState.apply {
            setPaymentMethodText(paymentLabel)
            setPaymentMethodIcon(paymentIcon)
            setPaymentMethodVisible(true)
            setPaymentMethodClickable(true)
            setPartialPaymentIcon(accessibilityIcon)
            setPaymentIconVisible(true)
            setPaymentProgressVisible(false)
            setPaymentErrorVisible(false)
        }
    }

    /**
     * A null or empty name falls back to the generic unknown-name string, so the header never
     * shows a blank name.
     */
    private fun updateClientName() {
        val clientName = clientInteractor.getClientName().let { clientName ->
            if (clientName.isNullOrEmpty()) {
                resourceUtils.getString(R.string.common_unknow_name)
            } else {
                clientName
            }
        }
        viewState?.setClientName(clientName)
    }

    private fun resetDrawerState() {
        resourceUtils.getColor(R.color.city_background)
        viewState.apply {
            setLoadingVisible(false)
            setErrorVisible(false)
            setMenuVisible(true)
        }
    }

    /**
     * With no avatar wrapper the view falls back to the default avatar. This runs both on avatar
     * emissions and on an explicit refresh from onAvatarRefresh.
     */
    private fun updateAvatar() {
        val imageUrlWrapper: ImageUrlWrapper? = clientInteractor.getAvatar()
        imageUrlWrapper?.let { viewState?.showAvatar(it) }
            ?: viewState?.showDefaultAvatar()
    }

    /**
     * The safe-call chain yields null when settings or URL are missing, and the comparison with
     * true turns that null into false, so the item is hidden.
     */
    private fun updateCityLinkVisibility() {
        val showContacts = citySettingsInteractor.getCitySettings()?.getContactsUrl()?.isNotEmpty() == true
        viewState?.setContactsVisible(showContacts)
    }

    private companion object {}

    /**
     * The personal account item is shown only when the account is available for the order being
     * prepared and a balance exists. If either check fails, it is hidden.
     */
    private fun updateOrdersBadge() {
        val accountBalances = personalAccountInteractor.getBalance()
        if (personalAccountInteractor.isAvailableFor(preparingOrderInteractor.getOrder()) && accountBalances != null) {
            viewState?.setPersonalAccountVisible(true)
        } else {
            viewState?.setPersonalAccountVisible(false)
        }
    }
}
