/*
 * Screen actions the onboarding presenter drives; close and finish end with cancelled or OK
 * results.
 */
package multipage

import com.zennomex.presentation.onboarding.OnboardingItem
import app.resids.MvpView

interface OnboardingView : MvpView {

    fun showPages(items: List<OnboardingItem>)

    fun setCurrentPage(pos: Int)

    fun close()

    fun finish()

    fun showContinueButton()

}
