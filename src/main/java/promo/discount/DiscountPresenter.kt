/*
 * Presenter contract for discount screens that also takes promo list adapter callbacks and has
 * explicit start and stop.
 */
package promo.discount

import app.resids.MvpPresenter
import app.resids.MvpView
import promo.list.PromoCodeAdapter

interface DiscountPresenter<T : MvpView> : MvpPresenter<T>, PromoCodeAdapter.Listener {
    fun start()
    fun stop()
}
