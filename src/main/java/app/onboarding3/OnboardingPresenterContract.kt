/*
 * Declares the presenter operations an OnboardingView relies on: arguments, paging, next clicks,
 * links and closing.
 */
package app.onboarding3

import app.onboardingui.OnboardingView
import app.resids.MvpPresenter
import com.zennomex.presentation.onboarding.OnboardingArgs

interface OnboardingPresenterContract : MvpPresenter<OnboardingView> {

    fun openLink(title: String, url: String)

    fun close()

    fun applyArgs(args: OnboardingArgs)

    /**
     * Takes the selected page position.
     */
    fun onPageSelected(position: Int)

    fun onNextClicked()

    fun start()
}
