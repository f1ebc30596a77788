/*
 * Holds the route line width, which is 5 dp converted to pixels.
 */
package app.route

import app.core3.DisplayUtils

object MapConstants {

    val routeWidth = DisplayUtils.dpToPx(5f)
}
