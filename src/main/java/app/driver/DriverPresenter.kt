/*
 * Declares no members of its own and binds MvpPresenter to DriverComplimentsView.
 */
package app.driver

import app.resids.MvpPresenter
import driver.compliments.DriverComplimentsView

interface DriverPresenter : MvpPresenter<DriverComplimentsView>
