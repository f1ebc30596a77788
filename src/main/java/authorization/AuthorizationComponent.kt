package authorization

import android.app.Application

/**
 * The sign-in module's component. AppInitializer builds it once from the application and keeps it in
 * AuthorizationComponentHolder; the auth-flow component is built from it.
 */
interface AuthorizationComponent {

    fun interface Factory {
        fun create(application: Application): AuthorizationComponent
    }

    companion object {
        @JvmStatic
        fun factory(): Factory = Factory { object : AuthorizationComponent {} }
    }
}
