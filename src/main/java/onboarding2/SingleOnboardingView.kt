/*
 * Callbacks the single onboarding presenter uses to render a page and to end the flow.
 */
package onboarding2

import app.resids.MvpView
import com.zennomex.presentation.onboarding.OnboardingItem

interface SingleOnboardingView : MvpView {
    fun showPage(item: OnboardingItem)
    fun finish()
    fun close()
}
