/*
 * Dagger factory that builds AddCardPresenterImpl by constructor injection. get() resolves eight
 * providers in field order and passes each result, unchanged, into the matching constructor
 * position. Nothing is cached or null-checked here, so every get() yields a new presenter, and an
 * exception from any provider stops construction.
 */
package payment.web;

import com.zennomex.feature.payments.presentation.addcard.presenter.AddCardPresenterImpl;

import app.blacklist.UserSettings;
import app.core3.DeviceUtils;
import app.core3.ResourceProvider;
import app.di2.Analytics;
import app.errorlogging.ErrorLogger;
import app.family.PaymentRules;
import app.payment.interactor.PaymentsInteractor;
import app.order.preparing.PreparingOrderInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddCardPresenterFactory implements Factory<AddCardPresenterImpl> {
  /**
   * Field names do not follow their types: contextProvider carries PaymentsInteractor,
   * viewProvider Analytics, gatewayProvider DeviceUtils, settingsProvider ResourceProvider,
   * analyticsProvider ErrorLogger, validatorProvider PreparingOrderInteractor, configProvider
   * PaymentRules and resourceProvider UserSettings.
   */
  private final Provider<PaymentsInteractor> contextProvider;

  private final Provider<Analytics> viewProvider;

  private final Provider<DeviceUtils> gatewayProvider;

  private final Provider<ResourceProvider> settingsProvider;

  private final Provider<ErrorLogger> analyticsProvider;

  private final Provider<PreparingOrderInteractor> validatorProvider;

  private final Provider<PaymentRules> configProvider;

  private final Provider<UserSettings> resourceProvider;

  private AddCardPresenterFactory(Provider<PaymentsInteractor> contextProvider,
      Provider<Analytics> viewProvider, Provider<DeviceUtils> gatewayProvider,
      Provider<ResourceProvider> settingsProvider, Provider<ErrorLogger> analyticsProvider,
      Provider<PreparingOrderInteractor> validatorProvider, Provider<PaymentRules> configProvider,
      Provider<UserSettings> resourceProvider) {
    this.contextProvider = contextProvider;
    this.viewProvider = viewProvider;
    this.gatewayProvider = gatewayProvider;
    this.settingsProvider = settingsProvider;
    this.analyticsProvider = analyticsProvider;
    this.validatorProvider = validatorProvider;
    this.configProvider = configProvider;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public AddCardPresenterImpl get() {
    // Resolved left to right, so a provider that throws prevents the later ones from being called.
    // The argument order must stay in step with provideInstance and the presenter constructor.
    return provideInstance(contextProvider.get(), viewProvider.get(), gatewayProvider.get(), settingsProvider.get(), analyticsProvider.get(), validatorProvider.get(), configProvider.get(), resourceProvider.get());
  }

  public static AddCardPresenterFactory create(Provider<PaymentsInteractor> contextProvider,
      Provider<Analytics> viewProvider, Provider<DeviceUtils> gatewayProvider,
      Provider<ResourceProvider> settingsProvider, Provider<ErrorLogger> analyticsProvider,
      Provider<PreparingOrderInteractor> validatorProvider,
      Provider<PaymentRules> configProvider, Provider<UserSettings> resourceProvider) {
    return new AddCardPresenterFactory(contextProvider, viewProvider, gatewayProvider, settingsProvider, analyticsProvider, validatorProvider, configProvider, resourceProvider);
  }

  public static AddCardPresenterImpl provideInstance(PaymentsInteractor paymentsInteractor,
      Analytics analytics, DeviceUtils deviceUtils, ResourceProvider resourceProvider,
      ErrorLogger errorLogger, PreparingOrderInteractor preparingOrderInteractor,
      PaymentRules paymentRules, UserSettings userSettings) {
    // ResourceProvider here is the app.core3 type, not the app.core.resources one used by the
    // loyalty view model factory.
    return new AddCardPresenterImpl(paymentsInteractor, analytics, deviceUtils, resourceProvider, errorLogger, preparingOrderInteractor, paymentRules, userSettings);
  }
}
