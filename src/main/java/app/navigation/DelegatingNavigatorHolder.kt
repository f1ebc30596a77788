/*
 * Forwards setting and removing the navigator to the wrapped NavigatorHolder, so it can stand in
 * wherever a NavigatorHolder is expected.
 */
package app.navigation

import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder

/**
 * @param navigatorHolder delegate
 */
class DelegatingNavigatorHolder(private val navigatorHolder: NavigatorHolder) : NavigatorHolder {
    override fun setNavigator(navigator: Navigator) {
        navigatorHolder.setNavigator(navigator)
    }

    override fun removeNavigator() {
        navigatorHolder.removeNavigator()
    }
}
