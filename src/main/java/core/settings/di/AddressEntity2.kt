package core.settings.di

import app.resids.BasePresenter

/**
 * Binds BasePresenter to AddressSource without adding any behaviour.
 */
class AddressEntity2 : BasePresenter<Any>(), AddressSource {
}
