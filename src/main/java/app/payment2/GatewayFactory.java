package app.payment2;

import c00.d_2;
import c00.i_2;

import app.payment.util.PaymentOptions;
import app.configuration.ZalvoTraInteractor;
import app.payment.interactor.BusinessCardsInteractor;
import app.payment.interactor.FamilyScoreInteractor;

/**
 * Produces a fresh PaymentValidator from four providers on each get(). The field names do not
 * describe the types they hold.
 */
public final class GatewayFactory implements d_2<PaymentValidator> {
  private final i_2<PaymentOptions> sessionProvider;

  private final i_2<ZalvoTraInteractor> configProvider;

  private final i_2<BusinessCardsInteractor> gatewayProvider;

  private final i_2<FamilyScoreInteractor> loggerProvider;

  private GatewayFactory(i_2<PaymentOptions> sessionProvider,
      i_2<ZalvoTraInteractor> configProvider,
      i_2<BusinessCardsInteractor> gatewayProvider,
      i_2<FamilyScoreInteractor> loggerProvider) {
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.gatewayProvider = gatewayProvider;
    this.loggerProvider = loggerProvider;
  }

  public static GatewayFactory create(
      i_2<PaymentOptions> sessionProvider,
      i_2<ZalvoTraInteractor> configProvider,
      i_2<BusinessCardsInteractor> gatewayProvider,
      i_2<FamilyScoreInteractor> loggerProvider) {
    return new GatewayFactory(sessionProvider, configProvider, gatewayProvider, loggerProvider);
  }

  /**
   * The order is PaymentOptions, ZalvoTraInteractor, BusinessCardsInteractor,
   * FamilyScoreInteractor. It must match the PaymentValidator constructor.
   */
  public static PaymentValidator newInstance(PaymentOptions session, ZalvoTraInteractor config, BusinessCardsInteractor gateway, FamilyScoreInteractor logger) {
    return new PaymentValidator(session, config, gateway, logger);
  }

  @Override
  public PaymentValidator get() {
    // Nothing is cached, so each call queries all four providers again.
    return newInstance(sessionProvider.get(), configProvider.get(), gatewayProvider.get(), loggerProvider.get());
  }
}
