/*
 * Joins an MVP presenter with the promo adapter's listener and adds start and stop lifecycle
 * calls.
 */
package presentation.coupon

import app.core.mvp.MessageDisplay
import app.resids.MvpPresenter
import promocode.adapter.PromoCodeAdapter

interface Presenter<T : MessageDisplay> : MvpPresenter<T>, PromoCodeAdapter.Listener {

    fun start()

    fun stop()
}
