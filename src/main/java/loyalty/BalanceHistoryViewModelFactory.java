/*
 * Dagger factory that builds LoyaltyProgramBalanceHistoryViewModel by plain constructor injection.
 * get() resolves seven providers and passes the results straight to the constructor. There is no
 * module and no null check, and a new view model is constructed on each call, so any reuse has to
 * come from a caching wrapper around this factory. The field names do not match the types they
 * carry, so read the mapping from the constructor order.
 */
package loyalty;

import com.zennomex.feature.loyaltyprogram.ui.view.balancehistory.viewmodel.LoyaltyProgramBalanceHistoryViewModel;

import app.core.resources.ResourceProvider;
import curtain.CurtainManager;
import tgf.feature.inappnotification.AppNotificationController;
import app.family.PersonalAccountInteractor;
import timedifference.TimeDifferenceMapper;
import app.inappnotification.factory.AppNotificationFactory;
import text.format.ApiErrorMessages;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BalanceHistoryViewModelFactory implements Factory<LoyaltyProgramBalanceHistoryViewModel> {
  /**
   * Field order matches the view model's constructor parameter order, which is also the order
   * get() resolves them in. Adding a dependency means changing the fields, both factory signatures
   * and the provideInstance call together.
   */
  private final Provider<PersonalAccountInteractor> routerProvider;

  private final Provider<CurtainManager> balanceProvider;

  private final Provider<TimeDifferenceMapper> historyProvider;

  private final Provider<AppNotificationFactory> dispatcherProvider;

  private final Provider<AppNotificationController> formatterProvider;

  private final Provider<ApiErrorMessages> resourcesProvider;

  private final Provider<ResourceProvider> analyticsProvider;

  private BalanceHistoryViewModelFactory(Provider<PersonalAccountInteractor> routerProvider,
      Provider<CurtainManager> balanceProvider,
      Provider<TimeDifferenceMapper> historyProvider,
      Provider<AppNotificationFactory> dispatcherProvider,
      Provider<AppNotificationController> formatterProvider,
      Provider<ApiErrorMessages> resourcesProvider, Provider<ResourceProvider> analyticsProvider) {
    this.routerProvider = routerProvider;
    this.balanceProvider = balanceProvider;
    this.historyProvider = historyProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.formatterProvider = formatterProvider;
    this.resourcesProvider = resourcesProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public LoyaltyProgramBalanceHistoryViewModel get() {
    // Arguments are positional: routerProvider feeds personalAccountInteractor, balanceProvider
    // the curtain controller, historyProvider the mapper, dispatcherProvider the notification
    // factory, formatterProvider the notification source, resourcesProvider the error messages,
    // and analyticsProvider the ResourceProvider.
    return provideInstance(routerProvider.get(), balanceProvider.get(), historyProvider.get(), dispatcherProvider.get(), formatterProvider.get(), resourcesProvider.get(), analyticsProvider.get());
  }

  public static BalanceHistoryViewModelFactory create(
      Provider<PersonalAccountInteractor> routerProvider,
      Provider<CurtainManager> balanceProvider,
      Provider<TimeDifferenceMapper> historyProvider,
      Provider<AppNotificationFactory> dispatcherProvider,
      Provider<AppNotificationController> formatterProvider,
      Provider<ApiErrorMessages> resourcesProvider, Provider<ResourceProvider> analyticsProvider) {
    return new BalanceHistoryViewModelFactory(routerProvider, balanceProvider, historyProvider, dispatcherProvider, formatterProvider, resourcesProvider, analyticsProvider);
  }

  /**
   * Static, so callers that already hold the seven instances can build the view model without
   * going through providers. It forwards its arguments unchanged and in the same order.
   */
  public static LoyaltyProgramBalanceHistoryViewModel provideInstance(
      PersonalAccountInteractor personalAccountInteractor,
      CurtainManager modalCurtainController, TimeDifferenceMapper historyMapper,
      AppNotificationFactory appNotificationFactory,
      AppNotificationController appNotificationSource, ApiErrorMessages apiErrorMessages,
      ResourceProvider resourceProvider) {
    return new LoyaltyProgramBalanceHistoryViewModel(personalAccountInteractor, modalCurtainController, historyMapper, appNotificationFactory, appNotificationSource, apiErrorMessages, resourceProvider);
  }
}
