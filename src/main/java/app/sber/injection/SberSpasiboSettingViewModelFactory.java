/*
 * Builds SberSpasiboSettingViewModel objects from seven dependencies: card and payment
 * interactors, the in-app notification controller and factory, API error messages, resources and
 * city settings. create stores one provider for each, and get() reads them all and passes the
 * values through newInstance to the view model constructor. The factory keeps no state besides its
 * seven final provider fields, so every get() returns a new view model.
 */
package app.sber.injection;

import app.core.resources.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.feature.payments.presentation.sber.settings.SberSpasiboSettingViewModel;

import tgf.feature.inappnotification.AppNotificationController;

import app.payment.interactor.BankCardsInteractor;
import app.payment.interactor.PaymentsInteractor;
import text.format.ApiErrorMessages;
import app.inappnotification.factory.AppNotificationFactory;
import app.configuration.CitySettingsInteractor;

public final class SberSpasiboSettingViewModelFactory implements Factory<SberSpasiboSettingViewModel> {
  private final Provider<BankCardsInteractor> navigatorProvider;

  private final Provider<PaymentsInteractor> interactorProvider;

  private final Provider<AppNotificationController> notificationProvider;

  private final Provider<AppNotificationFactory> analyticsProvider;

  private final Provider<ApiErrorMessages> settingsProvider;

  private final Provider<ResourceProvider> contextProvider;

  private final Provider<CitySettingsInteractor> resourcesProvider;

  /**
   * Private, so create is the only entry; references are stored without a null check, and a null
   * provider fails only when get() reaches it.
   */
  private SberSpasiboSettingViewModelFactory(Provider<BankCardsInteractor> navigatorProvider,
      Provider<PaymentsInteractor> interactorProvider,
      Provider<AppNotificationController> notificationProvider,
      Provider<AppNotificationFactory> analyticsProvider,
      Provider<ApiErrorMessages> settingsProvider,
      Provider<ResourceProvider> contextProvider,
      Provider<CitySettingsInteractor> resourcesProvider) {
    this.navigatorProvider = navigatorProvider;
    this.interactorProvider = interactorProvider;
    this.notificationProvider = notificationProvider;
    this.analyticsProvider = analyticsProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
  }

  public static SberSpasiboSettingViewModelFactory create(
      Provider<BankCardsInteractor> navigatorProvider,
      Provider<PaymentsInteractor> interactorProvider,
      Provider<AppNotificationController> notificationProvider,
      Provider<AppNotificationFactory> analyticsProvider,
      Provider<ApiErrorMessages> settingsProvider,
      Provider<ResourceProvider> contextProvider,
      Provider<CitySettingsInteractor> resourcesProvider) {
    // Reads none of the providers, so building the factory creates no dependency.
    return new SberSpasiboSettingViewModelFactory(navigatorProvider, interactorProvider, notificationProvider, analyticsProvider, settingsProvider, contextProvider, resourcesProvider);
  }

  /**
   * Arguments go to the constructor in the order received; nothing is checked or cached.
   */
  public static SberSpasiboSettingViewModel newInstance(BankCardsInteractor navigator, PaymentsInteractor interactor, AppNotificationController notification, AppNotificationFactory analytics, ApiErrorMessages settings, ResourceProvider context, CitySettingsInteractor resources) {
    return new SberSpasiboSettingViewModel(navigator, interactor, notification, analytics, settings, context, resources);
  }

  @Override
  public SberSpasiboSettingViewModel get() {
    // Reads the providers left to right, BankCardsInteractor first and CitySettingsInteractor
    // last; if one throws, later ones are not read and no view model is built. Two calls mean
    // fourteen provider reads.
    return newInstance(navigatorProvider.get(), interactorProvider.get(), notificationProvider.get(), analyticsProvider.get(), settingsProvider.get(), contextProvider.get(), resourcesProvider.get());
  }
}
