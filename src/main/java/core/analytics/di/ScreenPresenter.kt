package core.analytics.di

import android.os.Bundle
import app.resids.BasePresenter
import ui.accelerator.JalvoVoView

/**
 * Adds nothing beyond BasePresenter; attachView only delegates to super.
 */
class ScreenPresenter : BasePresenter<JalvoVoView>(), AcceleratorPresenter {
    override fun attachView(view: JalvoVoView, savedState: Bundle?) {
        super.attachView(view, savedState)
    }
}
