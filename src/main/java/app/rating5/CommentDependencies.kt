/*
 * Lists what the comment component needs from outside: a ResultRouter, a NavigatorHolder and a
 * ResourceProvider.
 */
package app.rating5

import app.core3.ResourceProvider
import com.github.terrakok.cicerone.NavigatorHolder
import app.router.ResultRouter

interface CommentDependencies {

    fun getAnalytics(): ResultRouter

    fun getRatingRouter(): NavigatorHolder

    fun resourceUtils(): ResourceProvider
}
