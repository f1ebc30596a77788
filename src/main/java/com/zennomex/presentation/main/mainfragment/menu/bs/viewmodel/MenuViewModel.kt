package com.zennomex.presentation.main.mainfragment.menu.bs.viewmodel

import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.delivery.MainBottomSheetController
import app.feature.toggle.FeatureToggleStore
import app.menu2.MenuState
import com.zennomex.R
import com.zennomex.core.ui.mvvm.BaseViewModel

class MenuViewModel(
    private val resourceUtils: ResourceProvider,
    private val appScheduler: SchedulerProvider,
    private val bottomSheetController: MainBottomSheetController,
    private val featureToggle: FeatureToggleStore
) : BaseViewModel<MenuState>() {

    /**
     * Setup runs once per instance, during construction.
     */
    init {
        setup()
    }

    /**
     * Strings are resolved from resources once, when the initial state is built, and the instance
     * list starts empty.
     */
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

    fun onProfileClick() {

    }

    fun onPromoClick() {

    }

    fun onTaxiClick() {

    }

    fun onSupportClick() {

    }

    fun onSettingsClick() {

    }

    fun onHelpClick() {

    }

    fun onLogoutClick() {

    }

    private fun setup() {

    }

    fun updateCashbackState() {
        // The state is copied only when the flag is set, so repeated calls with no new discounts
        // leave it unchanged.
        if (requireState().hasNewDiscounts) {
            setState(requireState().copy(hasNewDiscounts = false))
        }
    }

    private companion object
}
