package auth.phone;

import c00.d_2;
import c00.i_2;

import app.analytics.AppEventTracker;
import auth.AuthInteractor;
import app.core.resources.BitmapUtils;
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

/**
 * Builds PhoneInputViewModel from fifteen providers. The constructor is private, so factories come
 * only from create(). newInstance() builds a view model from values already at hand.
 */
public final class PhoneInputViewModelFactory implements d_2<PhoneInputViewModel> {
  /**
   * Supplies the ResultRouter, the first constructor argument.
   */
  private final i_2<ResultRouter> firstProvider;

  private final i_2<AppEventTracker> appEventTrackerProvider;

  private final i_2<AuthInteractor> authInteractorProvider;

  private final i_2<SmsRetrieverClient> smsRetrieverClientProvider;

  private final i_2<BitmapUtils> bitmapUtilsProvider;

  private final i_2<AuthSettingsStore> authSettingsProvider;

  private final i_2<PermissionsManager> permissionsManagerProvider;

  private final i_2<AppPreferences> appPreferencesProvider;

  private final i_2<ApiErrorMessages> apiErrorMessagesProvider;

  private final i_2<ProfileSettings> profileSettingsProvider;

  private final i_2<AnalyticsService> analyticsServiceProvider;

  private final i_2<AppNotificationController> appNotificationControllerProvider;

  private final i_2<AppNotificationFactory> appNotificationFactoryProvider;

  private final i_2<DeviceHelper> deviceHelperProvider;

  private final i_2<ResourceProvider> resourceProvider;

  /**
   * Field and parameter order mirror newInstance; keep them aligned when adding or removing a
   * dependency.
   */
  private PhoneInputViewModelFactory(i_2<ResultRouter> firstProvider,
      i_2<AppEventTracker> appEventTrackerProvider, i_2<AuthInteractor> authInteractorProvider,
      i_2<SmsRetrieverClient> smsRetrieverClientProvider, i_2<BitmapUtils> bitmapUtilsProvider,
      i_2<AuthSettingsStore> authSettingsProvider, i_2<PermissionsManager> permissionsManagerProvider,
      i_2<AppPreferences> appPreferencesProvider,
      i_2<ApiErrorMessages> apiErrorMessagesProvider,
      i_2<ProfileSettings> profileSettingsProvider,
      i_2<AnalyticsService> analyticsServiceProvider,
      i_2<AppNotificationController> appNotificationControllerProvider,
      i_2<AppNotificationFactory> appNotificationFactoryProvider,
      i_2<DeviceHelper> deviceHelperProvider, i_2<ResourceProvider> resourceProvider) {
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

  public static PhoneInputViewModelFactory create(i_2<ResultRouter> firstProvider,
      i_2<AppEventTracker> appEventTrackerProvider, i_2<AuthInteractor> authInteractorProvider,
      i_2<SmsRetrieverClient> smsRetrieverClientProvider, i_2<BitmapUtils> bitmapUtilsProvider,
      i_2<AuthSettingsStore> authSettingsProvider, i_2<PermissionsManager> permissionsManagerProvider,
      i_2<AppPreferences> appPreferencesProvider,
      i_2<ApiErrorMessages> apiErrorMessagesProvider,
      i_2<ProfileSettings> profileSettingsProvider,
      i_2<AnalyticsService> analyticsServiceProvider,
      i_2<AppNotificationController> appNotificationControllerProvider,
      i_2<AppNotificationFactory> appNotificationFactoryProvider,
      i_2<DeviceHelper> deviceHelperProvider, i_2<ResourceProvider> resourceProvider) {
    return new PhoneInputViewModelFactory(firstProvider, appEventTrackerProvider, authInteractorProvider, smsRetrieverClientProvider, bitmapUtilsProvider, authSettingsProvider, permissionsManagerProvider, appPreferencesProvider, apiErrorMessagesProvider, profileSettingsProvider, analyticsServiceProvider, appNotificationControllerProvider, appNotificationFactoryProvider, deviceHelperProvider, resourceProvider);
  }

  /**
   * Arguments reach the PhoneInputViewModel constructor by position. All fifteen declared types
   * differ, so swapping two here or in get() fails to compile unless one type is assignable to the
   * other.
   */
  public static PhoneInputViewModel newInstance(ResultRouter first, AppEventTracker second,
      AuthInteractor third, SmsRetrieverClient fourth, BitmapUtils fifth, AuthSettingsStore sixth,
      PermissionsManager seventh, AppPreferences eighth,
      ApiErrorMessages ninth, ProfileSettings tenth, AnalyticsService eleventh,
      AppNotificationController twelfth, AppNotificationFactory thirteenth,
      DeviceHelper fourteenth, ResourceProvider fifteenth) {
    return new PhoneInputViewModel(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh, twelfth, thirteenth, fourteenth, fifteenth);
  }

  @Override
  public PhoneInputViewModel get() {
    // Every call reads all fifteen providers, left to right in argument order, and constructs a
    // new view model. Nothing is kept between calls, so each get() repeats the work.
    return newInstance(firstProvider.get(), appEventTrackerProvider.get(), authInteractorProvider.get(), smsRetrieverClientProvider.get(), bitmapUtilsProvider.get(), authSettingsProvider.get(), permissionsManagerProvider.get(), appPreferencesProvider.get(), apiErrorMessagesProvider.get(), profileSettingsProvider.get(), analyticsServiceProvider.get(), appNotificationControllerProvider.get(), appNotificationFactoryProvider.get(), deviceHelperProvider.get(), resourceProvider.get());
  }
}
