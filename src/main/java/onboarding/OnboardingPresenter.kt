/*
 * Presenter for a single onboarding page that forwards its calls to the attached view when there
 * is one. setArgs must run before start, because start reads the first item from those args.
 * closeOnBack closes the view the same way close does.
 */
package onboarding

import com.zennomex.presentation.onboarding.OnboardingArgs
import braviro.OnboardingSinglePageView
import app.core.mvp.BasePresenter

class OnboardingPresenter : BasePresenter<OnboardingSinglePageView>(), OnboardingView {

    private lateinit var args: OnboardingArgs

    override fun setArgs(args: OnboardingArgs) {
        this.args = args
    }

    override fun start() {
        // Without an attached view nothing happens and args is not read.
        presenterView?.let {
            val firstItem = args.getFirstItem()
            it.showItem(firstItem)
        }
    }

    override fun finish() {
        presenterView?.finish()
    }

    override fun close() {
        presenterView?.close()
    }

    override fun closeOnBack() {
        presenterView?.close()
    }
}
