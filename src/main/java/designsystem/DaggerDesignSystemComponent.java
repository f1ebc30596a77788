/*
 * Builds the design-system object graph: builder returns a factory whose create checks both inputs
 * for null and constructs the implementation. initialize chains providers so that the context from
 * the core-utils API feeds a shared-preferences toggle store, and the feature toggles from the
 * toggle API feed the design toggle. Nothing is built in create itself; the first getTheme or
 * getKit call builds its object through the cached provider.
 */
package designsystem;

import android.content.Context;

import app.core.resources.AppComponent;
import app.featuretoggle.FeatureToggleApi;
import design.toggle.DesignSystemFeatureToggle;
import design.toggle.DesignToggleStore;
import design.toggle.FeatureToggleDesignToggle;
import design.toggle.SharedPrefsDesignToggleStore;
import featuretoggle.FeatureToggles;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The design-system component (DesignSystemApiFactory) as Dagger generates it; the tree held no generated copy.
 * DesignSystemHolder.init builds it from the core-utils API and the feature toggle API. The toggle store and the
 * design toggle are one instance per component.
 */
@SuppressWarnings("unchecked")
public final class DaggerDesignSystemComponent {
  private DaggerDesignSystemComponent() {
  }

  public static DesignSystemApiFactory.Creator builder() {
    return new Factory();
  }

  private static final class Factory implements DesignSystemApiFactory.Creator {
    @Override
    public DesignSystemApiFactory create(AppComponent coreUtilsApi, FeatureToggleApi featureToggleApi) {
      // Null inputs fail here at creation time rather than later inside a provider's get.
      Preconditions.checkNotNull(coreUtilsApi);
      Preconditions.checkNotNull(featureToggleApi);
      return new DesignSystemComponentImpl(coreUtilsApi, featureToggleApi);
    }
  }

  private static final class DesignSystemComponentImpl implements DesignSystemApiFactory {
    private final DesignSystemComponentImpl designSystemComponentImpl = this;

    /**
     * Package-private provider fields, each assigned once in initialize and read by the getters or
     * by the provider that wraps it.
     */
    Provider<Context> contextProvider;

    Provider<DesignToggleStore> sharedPrefsDesignToggleStoreProvider;

    Provider<FeatureToggles> featureToggleBuilderProvider;

    Provider<DesignSystemFeatureToggle> featureToggleDesignToggleProvider;

    DesignSystemComponentImpl(AppComponent coreUtilsApi, FeatureToggleApi featureToggleApi) {
      initialize(coreUtilsApi, featureToggleApi);
    }

    private void initialize(AppComponent coreUtilsApi, FeatureToggleApi featureToggleApi) {
      // Order matters: the store provider takes contextProvider and the design-toggle provider
      // takes featureToggleBuilderProvider, so each one is assigned before the provider that wraps
      // it.
      this.contextProvider = new ContextProvider(coreUtilsApi);
      // DoubleCheck.provider memoizes the result: the first get runs
      // SharedPrefsDesignToggleStoreProvider.get and every later call returns that same store,
      // guarded by double-checked locking.
      this.sharedPrefsDesignToggleStoreProvider = DoubleCheck.provider(new SharedPrefsDesignToggleStoreProvider(contextProvider));
      // This provider is not memoized, but only the memoized design-toggle provider calls it, so
      // featureToggleApi is asked at most once per component.
      this.featureToggleBuilderProvider = new FeatureToggleBuilderProvider(featureToggleApi);
      this.featureToggleDesignToggleProvider = DoubleCheck.provider(new FeatureToggleDesignToggleProvider(featureToggleBuilderProvider));
    }

    @Override
    public DesignSystemFeatureToggle getKit() {
      // The first call creates the FeatureToggleDesignToggle, and every later call returns that
      // same instance.
      return featureToggleDesignToggleProvider.get();
    }

    @Override
    public DesignToggleStore getTheme() {
      return sharedPrefsDesignToggleStoreProvider.get();
    }

    private static final class ContextProvider implements Provider<Context> {
      private final AppComponent coreUtilsApi;

      ContextProvider(AppComponent coreUtilsApi) {
        this.coreUtilsApi = coreUtilsApi;
      }

      @Override
      public Context get() {
        // checkNotNullFromComponent throws NullPointerException if the core-utils API returns a
        // null context, so the store is never built with null.
        return Preconditions.checkNotNullFromComponent(coreUtilsApi.getContext());
      }
    }

    private static final class FeatureToggleBuilderProvider implements Provider<FeatureToggles> {
      private final FeatureToggleApi featureToggleApi;

      FeatureToggleBuilderProvider(FeatureToggleApi featureToggleApi) {
        this.featureToggleApi = featureToggleApi;
      }

      @Override
      public FeatureToggles get() {
        // A null toggle builder from featureToggleApi fails here with NullPointerException instead
        // of reaching the FeatureToggleDesignToggle constructor.
        return Preconditions.checkNotNullFromComponent(featureToggleApi.getFeatureToggleBuilder());
      }
    }

    private static final class SharedPrefsDesignToggleStoreProvider implements Provider<DesignToggleStore> {
      private final Provider<Context> contextProvider;

      SharedPrefsDesignToggleStoreProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
      }

      @Override
      public DesignToggleStore get() {
        // A new store is created on each call; sharing comes only from the DoubleCheck wrapper in
        // initialize.
        return new SharedPrefsDesignToggleStore(contextProvider.get());
      }
    }

    private static final class FeatureToggleDesignToggleProvider implements Provider<DesignSystemFeatureToggle> {
      private final Provider<FeatureToggles> featureToggleProvider;

      FeatureToggleDesignToggleProvider(Provider<FeatureToggles> featureToggleProvider) {
        this.featureToggleProvider = featureToggleProvider;
      }

      @Override
      public DesignSystemFeatureToggle get() {
        // A new toggle is created on each call; the DoubleCheck wrapper in initialize makes that
        // happen only once.
        return new FeatureToggleDesignToggle(featureToggleProvider.get());
      }
    }
  }
}
