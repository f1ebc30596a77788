/*
 * Keeps the menu button in step with the main screen. On the tariffs screen it acts as back, and
 * on any other screen as menu. onBackPressed reads the mode stored from the latest state to decide
 * between opening tariffs and going back.
 */
package mainmenu

import accelerator.state.AcceleratorView
import android.os.Bundle
import app.core.mvp.BasePresenter
import app.core.resources.SchedulerProvider
import app.delivery.MainBottomSheetController
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.main.MainScreenView
import app.menu.MenuAction
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MainMenuPresenterImpl
@Inject
constructor(
    private val globalMainPresenter: MainScreenView,
    private val bottomSheetController: MainBottomSheetController,
    private val mainScreenStateController: MainScreenStateController,
    private val appScheduler: SchedulerProvider
) : BasePresenter<AcceleratorView>(), MainMenuPresenter {

    // The mode stays MENU until the first main screen state arrives.
    private var menuState: MenuAction = MenuAction.MENU

    override fun attachView(view: AcceleratorView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // launchIn(this) collects in the presenter's own coroutine scope. Each attachView call
        // starts another collector.
        mainScreenStateController
            .states
            .onEach(::onMainScreenStateChanged)
            .launchIn(this)
    }


    private fun onMainScreenStateChanged(mainScreenState: MainScreenState) {
        menuState = if (mainScreenState == MainScreenState.TARIFFS) {
            MenuAction.BACK
        } else {
            MenuAction.MENU
        }
        presenterView?.setState(menuState)
    }


    override fun show() {
        presenterView?.setVisibility(true)
    }

    override fun onBackPressed() {
        when (menuState) {
            MenuAction.MENU -> globalMainPresenter.showTariffs()
            MenuAction.BACK -> {
                // In back mode the bottom sheet gets the first chance to handle the press. The
                // main screen goes back only when the sheet returns false.
                if (!bottomSheetController.handleBackPressed()) {
                    globalMainPresenter.goBack()
                }
            }
        }
    }
}
