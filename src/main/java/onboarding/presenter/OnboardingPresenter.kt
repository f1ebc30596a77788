/*
 * Onboarding presenter contract typed to AcceleratorButtonView, adding no members.
 */
package onboarding.presenter

import app.jalvovo.AcceleratorButtonView
import app.core.mvp.Presenter

interface OnboardingPresenter : Presenter<AcceleratorButtonView>
