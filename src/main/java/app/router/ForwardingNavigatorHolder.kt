package app.router

import wr.i_2
import wr.j_2

/**
 * Passes both calls straight to the wrapped holder without changing them.
 */
class ForwardingNavigatorHolder(
    private val navigatorHolder: j_2
) : j_2 {
    override fun a(navigator: i_2) {
        navigatorHolder.a(navigator)
    }

    override fun b() {
        navigatorHolder.b()
    }
}
