package onboarding.presenter

import app.jalvovo.JalvoVoView
import app.core.mvp.Presenter

/**
 * Presenter contract for onboarding; its view type is JalvoVoView.
 */
interface OnboardingPresenter : Presenter<JalvoVoView>
