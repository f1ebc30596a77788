/*
 * Factory whose get() builds a new FeaturesHandler on every call; the FeaturesModule argument is
 * not kept.
 */
package app.lifecycle.flow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigProvider implements Factory {
    public ConfigProvider(FeaturesModule featuresModule) {
    }

    @Override // dagger.internal.Factory
    public final Object get() {
        return (FeaturesHandler) Preconditions.checkNotNull(new FeaturesHandler());
    }
}
