package app.horizontalprogress

import app.core.mvp.Presenter

/** The presenter of the tracking list's progress row (HorizontalProgressViewHolder). */
interface HorizontalProgressPresenter : Presenter<HorizontalProgressView>
