/*
 * Presenter for AcceleratorButtonView that takes all behaviour from BasePresenter; its attachView
 * override only forwards to the base class.
 */
package core.analytics.di

import android.os.Bundle
import app.resids.BasePresenter
import ui.accelerator.AcceleratorButtonView

class ScreenPresenter : BasePresenter<AcceleratorButtonView>(), AcceleratorPresenter {
    override fun attachView(view: AcceleratorButtonView, savedState: Bundle?) {
        super.attachView(view, savedState)
    }
}
