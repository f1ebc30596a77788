package onboarding

import com.zennomex.presentation.onboarding.OnboardingArgs
import braviro.OnboardingSinglePageView
import app.core.mvp.BasePresenter

class OnboardingPresenter : BasePresenter<OnboardingSinglePageView>(), OnboardingView {

    /**
     * Set through setArgs; start() with a view attached throws if this was never set.
     */
    private lateinit var args: OnboardingArgs

    override fun setArgs(args: OnboardingArgs) {
        this.args = args
    }

    override fun start() {
        view?.let {
            val firstItem = args.firstItem
            it.showItem(firstItem)
        }
    }

    override fun finish() {
        view?.finish()
    }

    override fun close() {
        view?.close()
    }

    /**
     * Back navigation closes the same way as close().
     */
    override fun closeOnBack() {
        view?.close()
    }
}
