/*
 * Presenter contract for a TitleView, adding no members beyond the base Presenter.
 */
package app.rating.quavevio

import app.core.mvp.Presenter
import app.ui.item.TitleView

interface TrackingOrderRatingTitlePresenter : Presenter<TitleView>
