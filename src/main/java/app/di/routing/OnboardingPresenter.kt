/*
 * Contract for an onboarding presenter: callers supply args, then start, report page changes, go
 * back or finish.
 */
package app.di.routing

import app.resids.MvpPresenter
import com.zennomex.presentation.onboarding.OnboardingArgs
import multipage.OnboardingView

interface OnboardingPresenter : MvpPresenter<OnboardingView> {
    fun setArgs(args: OnboardingArgs)

    fun onPageSelected(position: Int)

    fun finishOnboarding()

    fun back()

    fun start()
}
