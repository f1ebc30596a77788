/*
 * Onboarding presenter built on BasePresenter; its attachView override only calls the base
 * implementation.
 */
package onboarding.presenter

import android.os.Bundle
import app.jalvovo.AcceleratorButtonView
import app.core.mvp.BasePresenter

class OnboardingPresenterImpl : BasePresenter<AcceleratorButtonView>(), OnboardingPresenter {

    override fun attachView(view: AcceleratorButtonView, savedState: Bundle?) {
        super.attachView(view, savedState)
    }
}
