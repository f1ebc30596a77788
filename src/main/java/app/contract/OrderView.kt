/*
 * Declares no members beyond those inherited from MvpView.
 */
package app.contract

import app.resids.MvpView

interface OrderView : MvpView
