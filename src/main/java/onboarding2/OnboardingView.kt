/*
 * Lists the calls a presenter makes on the onboarding screen: pager setup and items, button and
 * back-icon styling, colours that take an onboarding type for fallback, window flags, links, and
 * the two ways to exit.
 */
package onboarding2

import app.core.mvp.MessageDisplay
import app.onboarding4.OnboardingType
import com.zennomex.presentation.onboarding.OnboardingItem

interface OnboardingView : MessageDisplay {
    fun setButtonTitle(buttonTitle: String)

    fun showItems(items: List<OnboardingItem>)

    fun setBackIcon(iconRes: Int, iconTint: Int?)

    fun openLink(title: String, url: String)

    fun setScreenBackgroundColor(color: Int?, onboardingType: OnboardingType)

    fun applyWindowFlags()

    fun setIndicatorVisible(visibility: Boolean)

    fun close()

    fun setupPager(layout: Int)

    fun finish()

    fun setCurrentPage(position: Int)

    fun setStatusBarColor(color: Int?, onboardingType: OnboardingType)

    fun setAdditionalButton(title: String?, url: String?)
}
