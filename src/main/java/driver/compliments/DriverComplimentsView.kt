/*
 * Contract through which a presenter shows, hides and fills the title, description and
 * achievements parts of the driver compliments item.
 */
package driver.compliments

import androidx.annotation.StringRes
import app.resids.MvpView

interface DriverComplimentsView : MvpView {
    fun setDescriptionVisible(isVisible: Boolean)
    fun setAchievementsVisible(isVisible: Boolean)
    fun setTitleVisible(isVisible: Boolean)
    fun setTitle(@StringRes titleRes: Int)
    fun setDescription(aboutDriverInfo: String)
}
