/*
 * Single screen value that the router maps to the order fragment.
 */
package app.screen2

object OrderScreen : Screen()
