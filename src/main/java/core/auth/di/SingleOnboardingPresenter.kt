/*
 * Contract that the onboarding screen calls into; setArgs has to run before start, which shows the
 * first page.
 */
package core.auth.di

import app.resids.MvpPresenter
import com.zennomex.presentation.onboarding.OnboardingArgs
import onboarding2.SingleOnboardingView

interface SingleOnboardingPresenter : MvpPresenter<SingleOnboardingView> {
    fun finishScreen()
    fun onCloseClick()
    fun onBackPressed()
    fun setArgs(args: OnboardingArgs)
    fun start()
}
