/*
 * Injection entry points for four onboarding fragment types. Each ordinal method name maps to its
 * own parameter type, so each fragment class must call the method that matches its type.
 */
package factory

import app.onboarding.SkippableMultiPageOnboardingFragment
import onboarding2.SingleOnboardingFragment
import tariffonboarding.OnboardingTariffFragment
import onboarding.OnboardingFragment

interface FragmentsComponent{

    fun injectFirstFragment(fragment: SingleOnboardingFragment)
    fun injectSecondFragment(fragment: OnboardingFragment)
    fun injectThirdFragment(fragment: SkippableMultiPageOnboardingFragment)
    fun injectFourthFragment(fragment: OnboardingTariffFragment)
}
