/*
 * Contract the onboarding presenter uses to render a page and close the screen.
 */
package app.onboarding.di

import app.resids.MvpView
import com.zennomex.presentation.onboarding.OnboardingArgs

interface OnboardingView : MvpView {
    fun showOnboarding(onboardingArgs: OnboardingArgs)
    fun finish()
}
