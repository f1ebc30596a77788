package app.rating4

import app.core.resources.ResourceUtils
import app.navigation.ResultRouter
import app.notification.AppNotificationPresenter
import navigation.NavigatorHolder

/**
 * Everything the rating component takes from its host, supplied by the caller.
 */
interface RatingDependencies {
    fun getSource(): AppNotificationPresenter
    fun getGlobalRouter(): ResultRouter
    fun getHttpClient(): NavigatorHolder
    fun resourceUtils(): ResourceUtils
}
