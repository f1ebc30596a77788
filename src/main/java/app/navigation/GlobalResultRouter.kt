/*
 * A ResultRouter subclass constructed around another ResultRouter instance.
 */
package app.navigation

class GlobalResultRouter(private val globalRouter: ResultRouter) : ResultRouter()
