package authflow

import app.core.resources.AppComponent
import authorization.AuthorizationComponent
import logging.Logger

/**
 * The auth-flow module's component, built once by AppInitializer from the core utilities, the logger and the
 * authorization component, and kept in AuthFlowComponentHolder.
 */
interface AuthFlowComponent {

    fun interface Factory {
        fun create(
            coreUtilsApi: AppComponent,
            logger: Logger,
            authorizationComponent: AuthorizationComponent
        ): AuthFlowComponent
    }

    companion object {
        @JvmStatic
        fun factory(): Factory = Factory { _, _, _ -> object : AuthFlowComponent {} }
    }
}
