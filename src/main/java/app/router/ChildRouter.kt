/*
 * A ResultRouter of its own that also holds another ResultRouter, globalRouter.
 */
package app.router

class ChildRouter(private val globalRouter: ResultRouter) : ResultRouter()
