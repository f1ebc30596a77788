/*
 * Wires a component that exposes one GpsLocationRepository: builder().create() null-checks its two
 * inputs, the constructor runs initialize() once, and initialize() builds providers that read
 * Context, error logger and preferences from AppUtils and feature toggles from
 * FeatureToggleComponent. The Client and the repository are each memoized with DoubleCheck, so
 * getFeature() returns the same repository on every call within one component instance.
 */
package feature.client;

import android.content.Context;

import app.core3.AppUtils;
import app.errorlogging.ErrorLogger;
import app.featuretoggle.FeatureToggleComponent;
import app.settings.AppPreferences;
import featuretoggle.FeatureToggles;
import gps.GpsLocationRepository;
import gps.GpsLocationRepositoryFactory;
import gps.GpsLocationRepositoryImpl;
import client.Client;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class FeatureComponent {
  public static Feature.Builder builder() {
    return new ComponentBuilderImpl();
  }

  private static final class FeatureComponentImpl implements Feature {
    FeatureComponentImpl(AppUtils appUtils, FeatureToggleComponent featureToggleComponent) {

      initialize(appUtils, featureToggleComponent);

    }

    /**
     * Providers are plain fields assigned in initialize(); they stay null until the constructor
     * has run it.
     */
    private Provider<Context> contextProvider;

    private Provider<FeatureToggles> tokenProvider;

    private Provider<Client> clientProvider;

    private Provider<ErrorLogger> errorLoggerProvider;

    private Provider<AppPreferences> appPrefsProvider;

    private Provider<GpsLocationRepositoryImpl> featureFactory;

    private Provider<GpsLocationRepository> featureProvider;

    private final FeatureComponentImpl featureComponentImpl = this;

    private void initialize(final AppUtils appUtils, final FeatureToggleComponent featureToggleComponent) {
      // Order matters: ClientFactory.create and GpsLocationRepositoryFactory.create capture the
      // provider references as they are at that moment, so each field must be assigned before the
      // factory that uses it, or that factory would hold null.
      this.contextProvider = new ContextModuleProvider(appUtils);

      this.tokenProvider = new TokenModuleProvider(featureToggleComponent);

      // DoubleCheck makes the first get() build the Client and every later get() return that same
      // object, thread-safely; the repository therefore gets that single Client.
      this.clientProvider = DoubleCheck.provider(ClientFactory.create(contextProvider, tokenProvider));

      this.errorLoggerProvider = new ErrorLoggerProvider(appUtils);

      this.appPrefsProvider = new AppPrefsProvider(appUtils);

      this.featureFactory = GpsLocationRepositoryFactory.create(clientProvider, errorLoggerProvider, contextProvider, appPrefsProvider);
      // The raw cast lets a Provider of the implementation type be stored as a Provider of the
      // GpsLocationRepository interface; the DoubleCheck wrapper keeps one repository per
      // component.
      this.featureProvider = DoubleCheck.provider((Provider) featureFactory);
    }

    @Override
    public GpsLocationRepository getFeature() {
      return featureProvider.get();
    }

    private static final class ContextModuleProvider implements Provider<Context> {
      private final AppUtils module;

      ContextModuleProvider(AppUtils module) {
        this.module = module;
      }

      @Override
      public Context get() {
        // Each of these adapter providers calls its component method on every get() and throws
        // NullPointerException if it returns null; they add no caching of their own.
        return Preconditions.checkNotNullFromComponent(module.context());
      }
    }

    private static final class TokenModuleProvider implements Provider<FeatureToggles> {
      private final FeatureToggleComponent tokenModule;

      TokenModuleProvider(FeatureToggleComponent tokenModule) {
        this.tokenModule = tokenModule;
      }

      @Override
      public FeatureToggles get() {
        return Preconditions.checkNotNullFromComponent(tokenModule.getFeatureToggleBuilder());
      }
    }

    private static final class ErrorLoggerProvider implements Provider<ErrorLogger> {
      private final AppUtils module;

      ErrorLoggerProvider(AppUtils module) {
        this.module = module;
      }

      @Override
      public ErrorLogger get() {
        return Preconditions.checkNotNullFromComponent(module.errorLogger());
      }
    }

    private static final class AppPrefsProvider implements Provider<AppPreferences> {
      private final AppUtils module;

      AppPrefsProvider(AppUtils module) {
        this.module = module;
      }

      @Override
      public AppPreferences get() {
        return Preconditions.checkNotNullFromComponent(module.appPrefs());
      }
    }
  }

  private static final class ComponentBuilderImpl implements Feature.Builder {
    private ComponentBuilderImpl() {
    }

    @Override
    public Feature create(AppUtils appUtils, FeatureToggleComponent featureToggleComponent) {
      // Both inputs are checked here, so a missing one fails at creation instead of at the first
      // get() on a provider that reads it.
      Preconditions.checkNotNull(appUtils);
      Preconditions.checkNotNull(featureToggleComponent);
      return new FeatureComponentImpl(appUtils, featureToggleComponent);
    }
  }
}
