package onboarding.presenter

import android.os.Bundle
import app.jalvovo.JalvoVoView
import app.core.mvp.BasePresenter

/**
 * Adds no behaviour of its own; attachView only delegates to BasePresenter.
 */
class OnboardingPresenterImpl : BasePresenter<JalvoVoView>(), OnboardingPresenter {

    override fun attachView(view: JalvoVoView, savedState: Bundle?) {
        super.attachView(view, savedState)
    }
}
