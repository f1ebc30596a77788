/*
 * Presenter fixing its view type to MvpView that also implements AddressSource.
 */
package core.settings.di

import app.resids.BasePresenter
import app.resids.MvpView

class AddressEntity2 : BasePresenter<MvpView>(), AddressSource {
}
