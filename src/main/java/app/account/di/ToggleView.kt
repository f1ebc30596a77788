/*
 * Presenter contract for a checkable view, letting callers set its checked state.
 */
package app.account.di

import app.core.mvp.Presenter
import location.driver.CheckableView

interface ToggleView: Presenter<CheckableView> {

    fun setTrackingChecked(isChecked: Boolean)

}
