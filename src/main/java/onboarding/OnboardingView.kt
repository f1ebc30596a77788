/*
 * Presenter contract for an onboarding page: receive args, show the start page, then finish or
 * close.
 */
package onboarding

import com.zennomex.presentation.onboarding.OnboardingArgs
import braviro.OnboardingSinglePageView
import app.core.mvp.Presenter

interface OnboardingView : Presenter<OnboardingSinglePageView> {

    fun setArgs(args: OnboardingArgs)

    fun start()

    fun finish()

    fun close()

    fun closeOnBack()
}
