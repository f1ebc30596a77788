/*
 * provideFeature builds a new FastestTariffOnboardingPresenter on every call and takes no
 * arguments.
 */
package app.injection4

import onboarding.tariff.FastestTariffOnboardingPresenter

abstract class FeatureModule {

    companion object {
        fun provideFeature() = FastestTariffOnboardingPresenter()

    }
}
