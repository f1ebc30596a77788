/*
 * Supplies RateAppPresenterImpl through Dagger: create keeps providers for preferences, store
 * navigation and event tracking, and each get() resolves them in that order and passes them to
 * newInstance, which calls the presenter constructor.
 */
package app.rateapp.factory;

import app.analytics.AppEventTracker;
import app.core.resources.StoreNavigator;
import app.settings.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.presentation.rateapp.presenter.RateAppPresenterImpl;

/**
 * No presenter is cached, so every get() returns a new one.
 */
public final class RateAppPresenterFactory implements Factory<RateAppPresenterImpl> {
   private final Provider<AppPreferences> appPreferencesProvider;
   private final Provider<StoreNavigator> storeNavigatorProvider;
   private final Provider<AppEventTracker> appEventTrackerProvider;

   private RateAppPresenterFactory(
      Provider<AppPreferences> appPreferencesProvider,
      Provider<StoreNavigator> storeNavigatorProvider,
      Provider<AppEventTracker> appEventTrackerProvider
   ) {
      this.appPreferencesProvider = appPreferencesProvider;
      this.storeNavigatorProvider = storeNavigatorProvider;
      this.appEventTrackerProvider = appEventTrackerProvider;
   }

   public static RateAppPresenterFactory create(
      Provider<AppPreferences> appPreferencesProvider, Provider<StoreNavigator> storeNavigatorProvider, Provider<AppEventTracker> appEventTrackerProvider
   ) {
      return new RateAppPresenterFactory(appPreferencesProvider, storeNavigatorProvider, appEventTrackerProvider);
   }

   /**
    * Callable directly with ready objects; the argument order matches the RateAppPresenterImpl
    * constructor.
    */
   public static RateAppPresenterImpl newInstance(AppPreferences appPreferences, StoreNavigator storeNavigator, AppEventTracker appEventTracker) {
      return new RateAppPresenterImpl(appPreferences, storeNavigator, appEventTracker);
   }

   @Override
   public RateAppPresenterImpl get() {
      // If a provider throws, the later providers are not called and no presenter is made.
      return newInstance(this.appPreferencesProvider.get(), this.storeNavigatorProvider.get(), this.appEventTrackerProvider.get());
   }
}
