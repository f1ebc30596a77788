package app.injection4

import onboarding.tariff.ElteRaOnboardingPresenter

abstract class FeatureModule {

    companion object {
        /**
         * Return type is inferred; a new presenter is built on each call.
         */
        fun provideFeature() = ElteRaOnboardingPresenter()

    }
}
