/*
 * View contract requiring a showMessage(String) implementation, inherited from MvpView.
 */
package app.core.mvp

import app.resids.MvpView

interface MessageDisplay : MvpView {
    override fun showMessage(message: String)
}
