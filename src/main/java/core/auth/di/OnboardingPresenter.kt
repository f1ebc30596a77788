/*
 * Onboarding presenter that forwards screen actions to the attached SingleOnboardingView and does
 * nothing while no view is attached; close clicks and back presses both close the view.
 */
package core.auth.di

import app.resids.BasePresenter
import com.zennomex.presentation.onboarding.OnboardingArgs
import onboarding2.SingleOnboardingView

class OnboardingPresenter : BasePresenter<SingleOnboardingView>(), SingleOnboardingPresenter {

    /**
     * Must be set through setArgs before start runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var args: OnboardingArgs

    override fun finishScreen() {
        view?.finish()
    }

    override fun onCloseClick() {
        view?.close()
    }

    override fun onBackPressed() {
        view?.close()
    }

    override fun setArgs(args: OnboardingArgs) {
        this.args = args
    }

    override fun start() {
        view?.showPage(args.getFirstItem())
    }
}
