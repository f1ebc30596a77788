/*
 * Contract for showing a car description and a car number drawn over a drawable resource
 * background.
 */
package app.driverinfo

import androidx.annotation.DrawableRes
import app.core.mvp.MessageDisplay

interface DriverCarInfoView : MessageDisplay {

    fun setDriverCarInfo(
        driverCarDescription: String,
        carNumber: CharSequence,
        @DrawableRes carNumberBackground: Int
    )
}
