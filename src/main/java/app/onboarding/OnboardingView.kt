/*
 * Contract an onboarding presenter uses to render a page and to close the screen.
 */
package app.onboarding

import app.core.mvp.MessageDisplay
import com.zennomex.presentation.onboarding.OnboardingArgs

interface OnboardingView : MessageDisplay {
    fun finish()

    fun showOnboarding(onboardingArgs: OnboardingArgs)
}
