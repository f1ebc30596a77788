/*
 * Companion provider that returns a new OnboardingTariffPresenter on every call and holds no
 * state.
 */
package factory

import onboarding.tariff.OnboardingTariffPresenter

abstract class HelperModule {

    companion object {
        fun provideHelper(): OnboardingTariffPresenter {
            return OnboardingTariffPresenter()
        }

    }
}
