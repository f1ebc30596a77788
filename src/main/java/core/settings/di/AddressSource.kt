package core.settings.di

import app.resids.MvpPresenter

/**
 * Presenter contract fixed to Any as its view type; declares no members of its own.
 */
interface AddressSource : MvpPresenter<Any> {
}
