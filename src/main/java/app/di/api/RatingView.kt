/*
 * Presenter contract that adds one callback for a chosen integer rating.
 */
package app.di.api

import app.resids.MvpPresenter
import app.resids.MvpView

interface RatingView : MvpPresenter<MvpView> {
    // 在评分被选中时调用
    fun onRatingSelected(rating: Int)
}
