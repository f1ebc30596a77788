/*
 * Objects the rating feature takes from its host; getHttpClient actually supplies a Cicerone
 * NavigatorHolder.
 */
package app.rating4

import app.core.resources.ResourceProvider
import app.navigation.ResultRouter
import app.notification.AppNotificationPresenter
import com.github.terrakok.cicerone.NavigatorHolder

interface RatingDependencies {
    fun getSource(): AppNotificationPresenter
    fun getGlobalRouter(): ResultRouter
    fun getHttpClient(): NavigatorHolder
    fun resourceUtils(): ResourceProvider
}
