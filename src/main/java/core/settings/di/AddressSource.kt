package core.settings.di

import app.resids.MvpPresenter
import app.resids.MvpView

/**
 * Presenter contract fixed to MvpView as its view type; declares no members of its own.
 */
interface AddressSource : MvpPresenter<MvpView> {
}
