/*
 * Collects, in one interface, getters for the navigation, curtain, deep-link and store
 * dependencies that callers need. A caller holding an AppComponent can obtain each of them without
 * building it. The interface fixes only the return types; the implementing class decides which
 * instance each getter returns.
 */
package app.core.mvp

import app.core.resources.StoreNavigator
import app.core.view.DeeplinkParser
import app.navigation.ResultRouter
import curtain.CurtainController
import curtain.CurtainState as CurtainListener
import curtain.CurtainManager
import curtaintoggle.CurtainFeatureToggle
import navigation.FlowNavigator
import com.github.terrakok.cicerone.NavigatorHolder
import core.CurtainFragmentsHolder

interface AppComponent {
    fun getLogger(): ResultRouter
    fun getRealtimeConnection(): NavigatorHolder
    fun getEventTracker(): FlowNavigator
    fun getSessionStore(): CurtainFeatureToggle
    fun getAppRepository(): CurtainManager
    fun getUserRepository(): CurtainController
    fun getPreferenceStore(): DeeplinkParser
    fun getAppScheduler(): StoreNavigator
    fun getNetworkRepository(): CurtainListener
    fun curtainFragmentsHolder(): CurtainFragmentsHolder
}
