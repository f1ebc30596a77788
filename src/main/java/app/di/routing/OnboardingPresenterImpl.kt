package app.di.routing

import app.resids.BasePresenter
import com.zennomex.presentation.onboarding.OnboardingArgs
import onboarding.OnboardingManager
import java.util.concurrent.TimeUnit
import multipage.OnboardingView

class OnboardingPresenterImpl(
        private val onboardingManager: OnboardingManager
) : BasePresenter<OnboardingView>(), OnboardingPresenter {
    /**
     * Reading this before setArgs throws UninitializedPropertyAccessException.
     */
    private lateinit var args: OnboardingArgs
    private var pageIndex = 0
    private var subscription: k00.b_2 = k00.c_2.a()

    companion object {
        private const val DELAY_TO_DISPLAY_CONTINUE = 800L
    }

    override fun setArgs(args: OnboardingArgs) {
        this.args = args
    }

    override fun detachView(view: OnboardingView) {
        subscription.h()
        // This runs before super.detachView, while the view is still attached.
        super.detachView(view)
    }

    override fun onPageSelected(position: Int) {
        pageIndex = position
        // The last page is where position equals args.items.lastIndex, for example 4 with 5 items.
        // The continue button is shown only after DELAY_TO_DISPLAY_CONTINUE milliseconds, and the
        // view may be gone by then, hence view?.
        if (position == args.items.lastIndex) {
            subscription =
                    h00.b_2.t(DELAY_TO_DISPLAY_CONTINUE, TimeUnit.MILLISECONDS)
                            .s(f10.a_2.a())
                            .l(j00.a_2.a())
                            .q({ view?.showContinueButton() }, { yi0.a_2.a.c(it) })
        } else {
            subscription.h()
        }
    }

    override fun finishOnboarding() {
        onboardingManager.markOnboardingShown(args.type, true)
        view?.finish()
    }

    override fun back() {
        // Back from the first page closes the screen. On any other page it steps back one page,
        // for example from 2 to 1.
        if (pageIndex == 0) {
            view?.close()
        } else {
            view?.setCurrentPage(pageIndex - 1)
        }
    }

    override fun start() {
        view?.showPages(args.items)
    }
}
