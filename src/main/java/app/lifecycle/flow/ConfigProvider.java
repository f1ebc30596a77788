package app.lifecycle.flow;

import inject.Factory;
import inject.Preconditions;

/**
 * The module argument is not stored, and no instance is cached between calls.
 */
public final class ConfigProvider implements Factory {
    public ConfigProvider(FeaturesModule featuresModule) {
    }

    @Override // inject.Factory
    public final Object get() {
        // Every call builds a new FeaturesHandler.
        return (FeaturesHandler) Preconditions.checkNotNull(new FeaturesHandler());
    }
}
