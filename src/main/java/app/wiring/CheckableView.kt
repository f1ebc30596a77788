/*
 * Presenter contract for setting a Checkable view's checked state.
 */
package app.wiring

import app.resids.MvpPresenter
import showlocation.ShowLocationToDriverView as Checkable

interface CheckableView : MvpPresenter<Checkable> {
    fun setChecked(isChecked: Boolean)
}
