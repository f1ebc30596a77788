/*
 * Presenter contract for driver car info, bound to DriverCarInfoView.
 */
package app.driver.info

import app.core.mvp.Presenter
import app.driverinfo.DriverCarInfoView

interface DriverInfoContract : Presenter<DriverCarInfoView>
