/*
 * The presenter contract bound to CarInfoView; it adds no members to MvpPresenter.
 */
package app.driver.details

import carinfo.CarInfoView
import app.resids.MvpPresenter

interface DriverView : MvpPresenter<CarInfoView>
