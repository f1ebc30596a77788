/*
 * Feature component whose setup, run during attach, registers a lazily built ConfigProvider under
 * the ComponentProvider key in the registry taken from the component store's CoreDependencies.
 * provideComponent reads a ComponentProvider from that store.
 */
package app.component2;

import android.content.Context;

import app.signal.ConfigProvider;
import app.signal.CoreDependencies;

import java.util.Collections;

final class FeatureComponentImpl extends BaseFeatureHolder implements FeatureComponent {

    private final FeatureDependencies dependencies;
    private final FeatureCallbacks callbacks;
    // Created on first access, then reused
    private final dagger.internal.DoubleCheck<ConfigProvider> lazyComponent =
            (dagger.internal.DoubleCheck<ConfigProvider>) dagger.internal.DoubleCheck.provider(this::createComponent);

    FeatureComponentImpl(Context context, FeatureDependencies dependencies, FeatureCallbacks callbacks) {
        super(context);
        this.dependencies = dependencies;
        this.callbacks = callbacks;
    }

    /**
     * Each call reads CoreDependencies from the store and joins its registry and shared
     * dependencies with this component's own dependencies and callbacks.
     */
    private ConfigProvider createComponent() {
        CoreDependencies params = getPreferences().get(CoreDependencies.class);
        return new ConfigProvider(params.registry(), params.sharedDependencies(), dependencies, callbacks);
    }

    private void registerComponent() {
        // get() forces creation here, so createComponent runs inside attach, not on later use.
        getPreferences().get(CoreDependencies.class).registry()
                .registerAll(Collections.singletonMap(ComponentProvider.class, lazyComponent.get()));
    }

    @Override
    public ComponentProvider provideComponent() {
        return getPreferences().get(ComponentProvider.class);
    }

    @Override
    protected void setup() {
        registerComponent();
    }
}
