/*
 * Drives the onboarding pager. setArgs must run before start, onPageSelected, back or
 * finishOnboarding, since they all read the lateinit args. The selected index is stored so back
 * can step one page left, or close the screen on page zero. Reaching the last page starts a timer
 * that reveals the continue button, and leaving that page or detaching the view disposes the
 * timer.
 */
package app.di.routing

import app.resids.BasePresenter
import com.zennomex.presentation.onboarding.OnboardingArgs
import onboarding.OnboardingManager
import java.util.concurrent.TimeUnit
import multipage.OnboardingView
import timber.log.Timber

class OnboardingPresenterImpl(
        private val onboardingManager: OnboardingManager
) : BasePresenter<OnboardingView>(), OnboardingPresenter {
    private lateinit var args: OnboardingArgs
    private var pageIndex = 0
    private var subscription: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.empty()

    companion object {
        // This is how long, in milliseconds, the last page stays on screen before the continue
        // button appears.
        private const val DELAY_TO_DISPLAY_CONTINUE = 800L
    }

    override fun setArgs(args: OnboardingArgs) {
        this.args = args
    }

    override fun detachView(view: OnboardingView) {
        subscription.dispose()
        super.detachView(view)
    }

    override fun onPageSelected(position: Int) {
        pageIndex = position
        // With three items, lastIndex is 2, so only position 2 schedules the reveal.
        if (position == args.items.lastIndex) {
            subscription =
                    io.reactivex.Completable.timer(DELAY_TO_DISPLAY_CONTINUE, TimeUnit.MILLISECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe({ view?.showContinueButton() }, { Timber.e(it) })
        } else {
            // Moving off the last page before the delay ends cancels the pending button reveal.
            subscription.dispose()
        }
    }

    override fun finishOnboarding() {
        // The args carry app.onboarding4's copy of the enum; the manager takes onboarding's (same constants).
        onboardingManager.markOnboardingShown(onboarding.OnboardingType.valueOf(args.onboardingType.name), true)
        view?.finish()
    }

    override fun back() {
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
