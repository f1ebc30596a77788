/*
 * Builds a component that serves a CacheHolder derived from a TaggedLogger. The factory rejects a
 * null logger, and the component wraps the logger in a provider. That provider feeds two further
 * providers, each wrapped so its value is built once per component.
 */
package app.injection3;

import app.log.TaggedLogger;
import app.logging.ClientFactory;
import app.logging.LoggerHolder;
import app.provider.CacheHolder;
import app.provider.ConfigFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class Components {
    public static LocationFeatureFactory.Factory factory() {
        return new ComponentFactoryImpl();
    }

    private static final class ComponentFactoryImpl implements LocationFeatureFactory.Factory {
        @Override
        public LocationFeatureFactory create(TaggedLogger logger) {
            // A null logger fails here, before any provider is built.
            Preconditions.checkNotNull(logger);
            return new ComponentImpl(logger);
        }
    }

    private static final class ComponentImpl implements LocationFeatureFactory {
        private final ComponentImpl self = this;
        Provider<TaggedLogger> configSource;
        Provider<CacheHolder> cacheProvider;
        Provider<LoggerHolder> resourceProvider;

        ComponentImpl(TaggedLogger logger) {
            this.initialize(logger);
        }

        private void initialize(TaggedLogger logger) {
            this.configSource = InstanceFactory.create(logger);
            // DoubleCheck memoizes the factory, so the first get() builds the CacheHolder and
            // every later call on this component returns the same one.
            this.cacheProvider = DoubleCheck.provider(ConfigFactory.create(this.configSource));
            this.resourceProvider = DoubleCheck.provider(ClientFactory.create(this.configSource));
        }

        @Override
        public CacheHolder getCache() {
            // Repeated calls on one component return one CacheHolder; separate components each
            // build their own.
            return this.cacheProvider.get();
        }
    }
}
