/*
 * Declares a presenter contract over TitleView and adds no members of its own.
 */
package app.services.factory

import app.resids.MvpPresenter
import app.title.TitleView

interface RatingTitleView : MvpPresenter<TitleView>
