package ui

import app.navigation.ResultRouter
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder

/**
 * Holds one Cicerone instance built on a ResultRouter. Commands sent through dependencies reach
 * whichever navigator is attached via navigatorHolder.
 */
class CoreUiComponentHolder {
    private val component = Cicerone.create(ResultRouter())
    val navigatorHolder: NavigatorHolder
        get() = component.getNavigatorHolder()
    val dependencies: ResultRouter
        get() = component.router
}
