/*
 * Driver info presenter bound to a DriverInfoView.
 */
package app.driver2

import app.core.mvp.Presenter
import driver.DriverInfoView

interface DriverPresenter : Presenter<DriverInfoView>
