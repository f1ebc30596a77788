package app.di.api

import app.resids.MvpPresenter

/**
 * Rating entry point the presenter exposes to views.
 */
interface RatingView : MvpPresenter<Any> {
    // 在评分被选中时调用
    fun onRatingSelected(rating: Int)
}
