/*
 * Operations the onboarding screen calls on its presenter, from argument setup and start to
 * paging, links and closing.
 */
package app.onboarding3

import app.core.mvp.Presenter
import com.zennomex.presentation.onboarding.OnboardingArgs

interface OnboardingView : Presenter<onboarding2.OnboardingView> {
    fun openLink(title: String, url: String)
    fun close()
    fun setArgs(args: OnboardingArgs)
    fun onPageSelected(position: Int)
    fun onNextClicked()
    fun start()
}
