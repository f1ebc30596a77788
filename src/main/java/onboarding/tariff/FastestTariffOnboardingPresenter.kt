/*
 * An onboarding presenter for the fastest tariff that does nothing on first start. Skip and
 * error-close handling are left entirely to OnboardingBasePresenter.
 */
package onboarding.tariff

import app.onboarding.OnboardingView
import app.onboarding4.OnboardingType
import com.zennomex.presentation.onboarding.base.presenter.OnboardingBasePresenter

class FastestTariffOnboardingPresenter : OnboardingBasePresenter<OnboardingView>() {

    override fun onFirstStart() {
    }

    override fun onSkipClicked() {
        super.onSkipClicked()
    }

    override fun closeOnError() {
        super.closeOnError()
    }

    private companion object {

        private val defaultTariff = OnboardingType.FASTEST_TARIFF
    }


}
