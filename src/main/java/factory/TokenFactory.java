/*
 * Supplies an OnboardingTariffPresenter from HelperModule with no inputs; one lazily made factory
 * instance serves all create() callers and calls the module on each get().
 */
package factory;

import onboarding.tariff.OnboardingTariffPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TokenFactory implements Factory<OnboardingTariffPresenter> {
  @Override
  public OnboardingTariffPresenter get() {
    return provideToken();
  }

  public static TokenFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OnboardingTariffPresenter provideToken() {
    // A null from HelperModule throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(HelperModule.Companion.provideOnboardingTariffPresenter());
  }

  private static final class InstanceHolder {
    static final TokenFactory INSTANCE = new TokenFactory();
  }
}
