/*
 * Presenter contract that drives a TitleView, with no members of its own.
 */
package app.order.food

import app.resids.MvpPresenter
import ui.commonelement.TitleView

interface FoodTitleView : MvpPresenter<TitleView>
