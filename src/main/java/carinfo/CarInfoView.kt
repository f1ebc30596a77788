/*
 * The contract for a view that shows a driver's car description and its number.
 */
package carinfo

import app.resids.MvpView

interface CarInfoView : MvpView {

    fun showCarInfo(driverCarDescription: String, carNumber: CharSequence, carNumberBackground: Int)

}
