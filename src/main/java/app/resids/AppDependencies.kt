/*
 * Declares getters for the shared provider set, routers, navigator holder, curtain controllers,
 * deeplink helpers and external link opener. It only declares them, so each implementation decides
 * whether a getter returns one shared instance or a new one on every call.
 */
package app.resids

import app.curtain.CurtainController
import app.curtain.CurtainVisibilityProvider
import app.curtain.ModalCurtainController
import app.core3.ExternalLinkOpener
import app.deeplink.DeeplinkRouter
import app.router.ResultRouter
import app.ui.util.DeeplinkUtils
import providers.ProviderSet
import com.github.terrakok.cicerone.NavigatorHolder

/**
 * Предоставляет основные зависимости приложения.
 */
interface AppDependencies {

    fun getProviders(): ProviderSet

    fun getResultRouter(): ResultRouter

    fun getNavigatorHolder(): NavigatorHolder

    fun getDeeplinkRouter(): DeeplinkRouter

    fun getModalCurtainController(): ModalCurtainController

    fun getCurtainController(): CurtainController

    fun getDeeplinkUtils(): DeeplinkUtils

    fun getExternalLinkOpener(): ExternalLinkOpener

    fun getCurtainVisibilityProvider(): CurtainVisibilityProvider
}
