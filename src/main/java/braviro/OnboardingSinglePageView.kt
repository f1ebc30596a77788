/*
 * Screen contract: render one onboarding item, then cancel or complete the screen.
 */
package braviro

import app.core.mvp.MessageDisplay
import com.zennomex.presentation.onboarding.OnboardingItem

interface OnboardingSinglePageView: MessageDisplay
{

    fun showItem(item: OnboardingItem)
    fun close()
    fun finish()
}
