/*
 * Display contract for a driver info card: visibility toggles, about text and title resource.
 */
package driver

import app.core.mvp.MessageDisplay

interface DriverInfoView : MessageDisplay {

    fun setCardVisible(isVisible: Boolean)

    fun setHeaderVisible(isVisible: Boolean)

    fun setFooterVisible(isVisible: Boolean)

    fun showAboutDriverInfo(aboutDriverInfo: String)

    fun setTitle(titleRes: Int)
}
