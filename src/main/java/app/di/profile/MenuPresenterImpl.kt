/*
 * Drives a MenuView's navigation button from the main screen state. Once attached, it collects
 * MainScreenStateController.stateFlow in the presenter's own scope. It maps TARIFFS to the BACK
 * target and every other state to MENU, and pushes that target to the view. A navigation click
 * acts on the last mapped target: MENU opens the trip screen, while BACK lets the bottom sheet
 * handle the press first and shows order addresses only if the sheet did not.
 */
package app.di.profile

import android.os.Bundle
import app.core3.SchedulerProvider
import app.navigation2.NavigationTarget
import app.resids.BasePresenter
import app.main2.MainScreenState
import app.main2.MainScreenStateController
import app.main2.MainScreenView
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import menu.MenuView

class MenuPresenterImpl @Inject constructor(
    private val globalMainPresenter: MainScreenView,
    private val bottomSheetController: MainBottomSheetManager,
    private val mainScreenStateController: MainScreenStateController,
    private val appScheduler: SchedulerProvider
) : BasePresenter<MenuView>(),
    MenuPresenter {

    /**
     * Starts as MENU so that clicks before the first state emission open the trip screen.
     */
    private var menuState: NavigationTarget = NavigationTarget.MENU

    override fun onNavigationClick() {
        when (menuState) {
            NavigationTarget.MENU -> {
                globalMainPresenter.showTripScreen()
            }
            NavigationTarget.BACK -> {
                if (!bottomSheetController.handleBackPressed()) {
                    globalMainPresenter.showOrderAddresses()
                }
            }
        }
    }

    override fun show() {
        view?.setVisibility(true)
    }

    override fun attachView(view: MenuView, savedState: Bundle?) {
        super.attachView(view, savedState)
        mainScreenStateController.stateFlow
            .onEach(::onMainScreenStateChanged)
            .launchIn(this)
    }

    private fun onMainScreenStateChanged(mainScreenState: MainScreenState) {
        menuState = when (mainScreenState) {
            MainScreenState.TARIFFS -> NavigationTarget.BACK
            else -> NavigationTarget.MENU
        }
        view?.setState(menuState)
    }
}
