/*
 * Builds the state for the menu bottom sheet and answers its clicks. The state starts from
 * createState's defaults, and setup then replaces the description and fills the row list. Clicks
 * become one-off events on singleEvents: menu toggles, or a custom tab with a formatted title.
 * updateCashbackState clears the new-discounts flag.
 */
package com.zennomex.presentation.main.mainfragment.menu.bs.viewmodel

import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.delivery.MainBottomSheetController
import app.feature.toggle.FeatureToggleStore
import app.core.ui.OpenCustomTabEvent
import app.menu2.CashbackMenuToggle
import app.menu2.DiscountMenuToggle
import app.menu2.MenuState
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewOpener
import com.zennomex.core.ui.mvvm.BaseViewModel
import menu.MenuButtonListItem
import menu2.MenuItem2
import menu2.MenuListItem

class MenuViewModel(
    private val resourceUtils: ResourceProvider,
    private val appScheduler: SchedulerProvider,
    private val bottomSheetController: MainBottomSheetController,
    private val featureToggle: FeatureToggleStore
) : BaseViewModel<MenuState>() {

    init {
        // setup runs while the view model is built, so the error_download description from
        // createState is replaced by menu_client_description before the rows are first read.
        setup()
    }

    override fun createState(): MenuState {
        return MenuState(
            cashback = resourceUtils.getString(R.string.left_menu_loyalty_program_cashback),
            description = resourceUtils.getString(R.string.error_download),
            discountCardIcon = 2131231321,
            discountCardBackground = R.attr.cm_pastel_hans,
            menuItems = emptyList()
        )
    }

    fun onCreated() {
    }

    /** Help: the support dialog (chat or FAQ), without the emergency call. */
    fun onProfileClick() {
        // This posts a one-off DiscountMenuToggle(false) event; it does not change the state.
        singleEvents.enqueue(DiscountMenuToggle(false))
    }

    fun onPromoClick() {

    }

    fun onTaxiClick() {

    }

    fun onSupportClick() {

    }

    /** The taxi for business page, as the drawer opens it. */
    fun onSettingsClick() {
        // The application name is put into the left_menu_taxi_for_business format string, and the
        // result becomes the tab title.
        val title = resourceUtils.getFormattedString(R.string.left_menu_taxi_for_business, resourceUtils.getString(R.string.application_name))
        singleEvents.enqueue(OpenCustomTabEvent(WebViewOpener.getCorporateUrl(), title))
    }

    fun onHelpClick() {

    }

    /** Favourite addresses, opened from the menu with no order to pick an address for. */
    fun onLogoutClick() {
        // This posts a one-off CashbackMenuToggle(false) event and leaves the state as it is.
        singleEvents.enqueue(CashbackMenuToggle(false))
    }

    /** The rows: the screens the menu opens, the business page only where the app has its address. */
    private fun setup() {
        // takeIf turns the business row into null when getCorporateUrl() is empty, and
        // listOfNotNull drops it. An empty URL gives six rows instead of seven, with the order
        // otherwise kept.
        val rows = listOfNotNull(
            row(MenuItem2.PROFILE, R.string.profile_title, R.drawable.ic_profile_avatar_default),
            row(MenuItem2.PAYMENT, R.string.payments_title, R.drawable.ic_payment_card),
            row(MenuItem2.TRIPS, R.string.left_menu_trips_history, R.drawable.ic_history),
            row(MenuItem2.FAVORITES, R.string.menu_favorite_addresses, R.drawable.ic_favorite),
            row(MenuItem2.HELP, R.string.left_menu_support_service, R.drawable.ic_history_chat_24dp),
            row(MenuItem2.ZENNOMEX_FOR_BUSINESS, R.string.menu_for_business, R.drawable.business_card)
                .takeIf { WebViewOpener.getCorporateUrl().isNotEmpty() },
            row(MenuItem2.ABOUT, R.string.menu_about, R.drawable.ic_menu_24dp)
        )
        setState(requireState().copy(description = resourceUtils.getString(R.string.menu_client_description), menuItems = rows))
    }

    /**
     * Each row resolves its title string at build time and always uses the brand colour attribute.
     * The tint does not depend on the row type.
     */
    private fun row(type: MenuItem2, title: Int, icon: Int) = MenuListItem(
        MenuButtonListItem(resourceUtils.getString(title), null, icon, null, R.attr.cm_brand_color, false), type
    )

    fun updateCashbackState() {
        // setState is only called when the flag is set, so a clear flag causes no new state.
        if (requireState().hasNewDiscounts) {
            setState(requireState().copy(hasNewDiscounts = false))
        }
    }

    private companion object
}
