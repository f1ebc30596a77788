/*
 * Builds PaymentValidator objects from payment options, city settings and the business-card and
 * family-score interactors. create stores the four providers, and each get() reads them in order
 * and passes the values through newInstance to the constructor. Each get() yields a new
 * PaymentValidator, the type GlobalMainPresenterFactory also takes as one of its dependencies.
 */
package app.payment2;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.loyalty.rewards.PaymentValidator;
import app.payment.util.PaymentOptions;
import app.configuration.CitySettingsInteractor;
import app.payment.interactor.BusinessCardsInteractor;
import app.payment.interactor.FamilyScoreInteractor;

public final class GatewayFactory implements Factory<PaymentValidator> {
  private final Provider<PaymentOptions> sessionProvider;

  private final Provider<CitySettingsInteractor> configProvider;

  private final Provider<BusinessCardsInteractor> gatewayProvider;

  private final Provider<FamilyScoreInteractor> loggerProvider;

  /**
   * Private, so create is the only entry; the four references are stored without a null check.
   */
  private GatewayFactory(Provider<PaymentOptions> sessionProvider,
      Provider<CitySettingsInteractor> configProvider,
      Provider<BusinessCardsInteractor> gatewayProvider,
      Provider<FamilyScoreInteractor> loggerProvider) {
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.gatewayProvider = gatewayProvider;
    this.loggerProvider = loggerProvider;
  }

  public static GatewayFactory create(
      Provider<PaymentOptions> sessionProvider,
      Provider<CitySettingsInteractor> configProvider,
      Provider<BusinessCardsInteractor> gatewayProvider,
      Provider<FamilyScoreInteractor> loggerProvider) {
    return new GatewayFactory(sessionProvider, configProvider, gatewayProvider, loggerProvider);
  }

  public static PaymentValidator newInstance(PaymentOptions session, CitySettingsInteractor config, BusinessCardsInteractor gateway, FamilyScoreInteractor logger) {
    return new PaymentValidator(session, config, gateway, logger);
  }

  @Override
  public PaymentValidator get() {
    // PaymentOptions is read first and FamilyScoreInteractor last; a throwing provider stops the
    // later reads.
    return newInstance(sessionProvider.get(), configProvider.get(), gatewayProvider.get(), loggerProvider.get());
  }
}
