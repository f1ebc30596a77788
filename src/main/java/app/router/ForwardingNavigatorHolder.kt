/*
 * Passes setNavigator and removeNavigator straight to the wrapped Cicerone NavigatorHolder and
 * adds no behavior of its own.
 */
package app.router

import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder

class ForwardingNavigatorHolder(
    private val navigatorHolder: NavigatorHolder
) : NavigatorHolder {
    override fun setNavigator(navigator: Navigator) {
        navigatorHolder.setNavigator(navigator)
    }

    override fun removeNavigator() {
        navigatorHolder.removeNavigator()
    }
}
