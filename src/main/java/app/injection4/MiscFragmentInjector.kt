/*
 * Declares four entry points for fragments from separate features: onboarding pages, including
 * single-page and skippable variants, and card payment, each taking its instance.
 */
package app.injection4

import app.onboarding2.OnboardingFragment
import onboarding2.OnboardingSkippableFragment
import cardpayment.CardPaymentFragment
import braviro.OnboardingSinglePageFragment

interface MiscFragmentInjector {
    fun injectOnboardingSinglePageFragment(fragment: OnboardingSinglePageFragment)
    fun injectOnboardingFragment(fragment: OnboardingFragment)
    fun injectCardPaymentFragment(fragment: CardPaymentFragment)
    fun injectOnboardingSkippableFragment(fragment: OnboardingSkippableFragment)
}
