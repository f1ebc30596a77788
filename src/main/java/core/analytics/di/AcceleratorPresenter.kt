/*
 * Presenter contract binding the MVP presenter base to AcceleratorButtonView.
 */
package core.analytics.di

import app.resids.MvpPresenter
import ui.accelerator.AcceleratorButtonView

interface AcceleratorPresenter : MvpPresenter<AcceleratorButtonView>
