/*
 * Supplies PhoneInputViewModel instances to the dependency graph from fifteen providers, one per
 * constructor argument. create passes the providers to the private constructor, which only stores
 * them, so nothing is resolved until get. get then calls every provider once, in field order, and
 * hands the results to newInstance, which forwards them by position to the PhoneInputViewModel
 * constructor. Because arguments are matched by position, the fields, the constructor and create
 * parameters, the newInstance parameters and the get call must all keep the same order as the view
 * model's constructor.
 */
package auth.phone;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.analytics.AppEventTracker;
import auth.AuthInteractor;
import app.core3.BitmapSaver;
import app.core.resources.ResourceProvider;
import app.client2.ProfileSettings;
import app.helpers.DeviceHelper;
import app.inappnotification.factory.AppNotificationFactory;
import app.permissions.PermissionsManager;
import app.settings.AppPreferences;
import analytics.AnalyticsService;
import app.auth.AuthSettingsStore;
import app.navigation.ResultRouter;
import text.format.ApiErrorMessages;

import com.zennomex.presentation.auth.phoneinput.PhoneInputViewModel;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import tgf.feature.inappnotification.AppNotificationController;

public final class PhoneInputViewModelFactory implements Factory<PhoneInputViewModel> {
  /**
   * Supplies the ResultRouter that becomes the view model's first constructor argument. The fields
   * below follow the same positional order, ending with ResourceProvider as the fifteenth.
   */
  private final Provider<ResultRouter> firstProvider;

  private final Provider<AppEventTracker> appEventTrackerProvider;

  private final Provider<AuthInteractor> authInteractorProvider;

  /**
   * Supplies the Play services SmsRetrieverClient, which is passed as the fourth argument.
   */
  private final Provider<SmsRetrieverClient> smsRetrieverClientProvider;

  private final Provider<BitmapSaver> bitmapUtilsProvider;

  private final Provider<AuthSettingsStore> authSettingsProvider;

  private final Provider<PermissionsManager> permissionsManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<ApiErrorMessages> apiErrorMessagesProvider;

  private final Provider<ProfileSettings> profileSettingsProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AppNotificationController> appNotificationControllerProvider;

  private final Provider<AppNotificationFactory> appNotificationFactoryProvider;

  private final Provider<DeviceHelper> deviceHelperProvider;

  /**
   * Holds a Provider of ResourceProvider. Its get result is the fifteenth and last argument.
   */
  private final Provider<ResourceProvider> resourceProvider;

  /**
   * Private, so instances come only from create. It stores the providers without calling any of
   * them, so building the factory resolves no dependency.
   */
  private PhoneInputViewModelFactory(Provider<ResultRouter> firstProvider,
      Provider<AppEventTracker> appEventTrackerProvider, Provider<AuthInteractor> authInteractorProvider,
      Provider<SmsRetrieverClient> smsRetrieverClientProvider, Provider<BitmapSaver> bitmapUtilsProvider,
      Provider<AuthSettingsStore> authSettingsProvider, Provider<PermissionsManager> permissionsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<ApiErrorMessages> apiErrorMessagesProvider,
      Provider<ProfileSettings> profileSettingsProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AppNotificationController> appNotificationControllerProvider,
      Provider<AppNotificationFactory> appNotificationFactoryProvider,
      Provider<DeviceHelper> deviceHelperProvider, Provider<ResourceProvider> resourceProvider) {
    this.firstProvider = firstProvider;
    this.appEventTrackerProvider = appEventTrackerProvider;
    this.authInteractorProvider = authInteractorProvider;
    this.smsRetrieverClientProvider = smsRetrieverClientProvider;
    this.bitmapUtilsProvider = bitmapUtilsProvider;
    this.authSettingsProvider = authSettingsProvider;
    this.permissionsManagerProvider = permissionsManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.apiErrorMessagesProvider = apiErrorMessagesProvider;
    this.profileSettingsProvider = profileSettingsProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.appNotificationControllerProvider = appNotificationControllerProvider;
    this.appNotificationFactoryProvider = appNotificationFactoryProvider;
    this.deviceHelperProvider = deviceHelperProvider;
    this.resourceProvider = resourceProvider;
  }

  /**
   * Passes its arguments unchanged, in the same order, to the private constructor. Adding a
   * dependency means adding a parameter here, in the constructor, in newInstance and in get, each
   * at the matching position.
   */
  public static PhoneInputViewModelFactory create(Provider<ResultRouter> firstProvider,
      Provider<AppEventTracker> appEventTrackerProvider, Provider<AuthInteractor> authInteractorProvider,
      Provider<SmsRetrieverClient> smsRetrieverClientProvider, Provider<BitmapSaver> bitmapUtilsProvider,
      Provider<AuthSettingsStore> authSettingsProvider, Provider<PermissionsManager> permissionsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<ApiErrorMessages> apiErrorMessagesProvider,
      Provider<ProfileSettings> profileSettingsProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AppNotificationController> appNotificationControllerProvider,
      Provider<AppNotificationFactory> appNotificationFactoryProvider,
      Provider<DeviceHelper> deviceHelperProvider, Provider<ResourceProvider> resourceProvider) {
    return new PhoneInputViewModelFactory(firstProvider, appEventTrackerProvider, authInteractorProvider, smsRetrieverClientProvider, bitmapUtilsProvider, authSettingsProvider, permissionsManagerProvider, appPreferencesProvider, apiErrorMessagesProvider, profileSettingsProvider, analyticsServiceProvider, appNotificationControllerProvider, appNotificationFactoryProvider, deviceHelperProvider, resourceProvider);
  }

  /**
   * Builds a view model from values that are already resolved, first through fifteenth matching
   * the field order. It needs no factory instance and reads no provider, so it can be called with
   * any hand-made set of dependencies.
   */
  public static PhoneInputViewModel newInstance(ResultRouter first, AppEventTracker second,
      AuthInteractor third, SmsRetrieverClient fourth, BitmapSaver fifth, AuthSettingsStore sixth,
      PermissionsManager seventh, AppPreferences eighth,
      ApiErrorMessages ninth, ProfileSettings tenth, AnalyticsService eleventh,
      AppNotificationController twelfth, AppNotificationFactory thirteenth,
      DeviceHelper fourteenth, ResourceProvider fifteenth) {
    return new PhoneInputViewModel(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh, twelfth, thirteenth, fourteenth, fifteenth);
  }

  /**
   * Each call resolves all fifteen providers once, left to right from ResultRouter to
   * ResourceProvider, and builds a new PhoneInputViewModel. Two calls give two view models, though
   * they may share dependency objects if a provider returns the same one each time.
   */
  @Override
  public PhoneInputViewModel get() {
    return newInstance(firstProvider.get(), appEventTrackerProvider.get(), authInteractorProvider.get(), smsRetrieverClientProvider.get(), bitmapUtilsProvider.get(), authSettingsProvider.get(), permissionsManagerProvider.get(), appPreferencesProvider.get(), apiErrorMessagesProvider.get(), profileSettingsProvider.get(), analyticsServiceProvider.get(), appNotificationControllerProvider.get(), appNotificationFactoryProvider.get(), deviceHelperProvider.get(), resourceProvider.get());
  }
}
