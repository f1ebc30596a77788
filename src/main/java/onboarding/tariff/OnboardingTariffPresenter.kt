/*
 * Tariff onboarding presenter that leaves start and close to the shared onboarding base and
 * overrides cancel with an empty body.
 */
package onboarding.tariff

import com.zennomex.presentation.onboarding.base.presenter.OnboardingBasePresenter
import onboarding.OnboardingType
import onboarding.view.OnboardingTariffView

class OnboardingTariffPresenter : OnboardingBasePresenter<OnboardingTariffView>() {

    override fun onFirstStart() {
        super.onFirstStart()
    }

    override fun onCancelClicked() {}

    override fun onCloseClicked() {
        super.onCloseClicked()
    }

    private companion object {

        private val defaultTariff = OnboardingType.FASTEST_TARIFF
    }
}
