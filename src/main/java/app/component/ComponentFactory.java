/*
 * Builds a small dependency graph that exposes two design-system objects, a toggle store and a
 * feature-toggle adapter, from an AppUtils and a FeatureToggleComponent. createFactory hands out a
 * factory whose create call null-checks both inputs and wires a new ComponentImpl. Inside it,
 * ContextProvider and SettingsProvider read from those inputs on demand and are passed to
 * HandlerFactory.create and StorageFactory.create. Both results are wrapped by DoubleCheck, so
 * getTheme and getComponents each return one instance per graph.
 */
package app.component;

import android.content.Context;

import app.core3.AppUtils;
import app.featuretoggle.FeatureToggleComponent;
import designsystem.DesignFeatureToggles;
import designsystem.DesignToggleStore;
import designsystem.FeatureToggleAdapter;
import designsystem.HandlerFactory;
import designsystem.SharedPrefsDesignToggleStore;
import designsystem.StorageFactory;
import featuretoggle.FeatureToggles;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ComponentFactory {
    
    /**
     * Returns a new stateless factory on each call; graphs built by separate create calls share no
     * cached objects.
     */
    public static DesignSystemExtendedApi.Factory createFactory() {
        return new ComponentFactoryImpl();
    }
    
    private static final class ComponentFactoryImpl implements DesignSystemExtendedApi.Factory {
        @Override
        public DesignSystemExtendedApi create(AppUtils appUtils, FeatureToggleComponent featureToggleComponent) {
            // Both checks run before any provider is wired, so a null input is rejected with a
            // NullPointerException at create time rather than later when a provider reads from it.
            Preconditions.checkNotNull(appUtils);
            Preconditions.checkNotNull(featureToggleComponent);
            return new ComponentImpl(appUtils, featureToggleComponent);
        }
    }
    
    private static final class ComponentImpl implements DesignSystemExtendedApi {
        private final ComponentImpl self;

        Provider<Context> contextProvider;

        Provider<SharedPrefsDesignToggleStore> pageStoreProvider;

        Provider<FeatureToggles> settingsProvider;

        Provider<FeatureToggleAdapter> cacheProvider;
        
        ComponentImpl(AppUtils appUtils, FeatureToggleComponent featureToggleComponent) {
            this.self = this;
            initialize(appUtils, featureToggleComponent);
        }
        
        private void initialize(AppUtils appUtils, FeatureToggleComponent featureToggleComponent) {
            // The provider fields are assigned in dependency order: contextProvider before the
            // store factory that takes it, and settingsProvider before the storage factory. If
            // that order were reversed, each factory would be handed a field that is still null.
            this.contextProvider = new ContextProvider(appUtils);
            // Wrapping with dagger.internal.DoubleCheck.provider caches the store, so every getTheme() call on this graph
            // returns the same instance.
            this.pageStoreProvider = dagger.internal.DoubleCheck.provider(HandlerFactory.create(contextProvider));
            this.settingsProvider = new SettingsProvider(featureToggleComponent);
            // Same caching as the store: the first getComponents call builds the adapter and later
            // calls reuse it.
            this.cacheProvider = dagger.internal.DoubleCheck.provider(StorageFactory.create(settingsProvider));
        }
        
        @Override
        public DesignFeatureToggles getComponents() {
            return cacheProvider.get();
        }
        
        @Override
        public DesignToggleStore getTheme() {
            return pageStoreProvider.get();
        }
        
        private static final class ContextProvider implements Provider<Context> {
            private final AppUtils appUtils;
            
            ContextProvider(AppUtils appUtils) {
                this.appUtils = appUtils;
            }
            
            @Override
            public Context get() {
                // checkNotNullFromComponent throws NullPointerException if appUtils yields a null
                // Context, instead of passing null on to the store.
                return Preconditions.checkNotNullFromComponent(appUtils.getContext());
            }
        }
        
        private static final class SettingsProvider implements Provider<FeatureToggles> {
            private final FeatureToggleComponent featureToggleComponent;
            
            SettingsProvider(FeatureToggleComponent featureToggleComponent) {
                this.featureToggleComponent = featureToggleComponent;
            }
            
            @Override
            public FeatureToggles get() {
                return Preconditions.checkNotNullFromComponent(featureToggleComponent.getFeatureToggleBuilder());
            }
        }
    }
}
