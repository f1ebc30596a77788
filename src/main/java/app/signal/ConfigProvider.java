/*
 * Builds a ComponentProvider through ComponentBuilder, from the ContextHolder service obtained via
 * BaseProvider and the factory and callbacks passed to the constructor.
 */
package app.signal;

import component.ComponentFactory;
import app.component2.ComponentProvider;
import app.component2.FeatureCallbacks;

public class ConfigProvider extends BaseProvider<ComponentProvider> {
    private final ComponentFactory builderFactory;
    private final FeatureCallbacks config;

    public ConfigProvider(ProviderConfig providerConfig, Dependencies deps, ComponentFactory builderFactory, FeatureCallbacks featureCallbacks) {
        super(deps);
        this.builderFactory = builderFactory;
        config = featureCallbacks;
    }

    @Override
    protected ComponentProvider build() {
        // The ComponentFactory field goes to config() and the FeatureCallbacks to
        // builderFactory(), so the builder setter names are crossed relative to the field names.
        return ComponentBuilder.builder()
                .service(getService(ContextHolder.class))
                .config(builderFactory)
                .builderFactory(config)
                .build();
    }
}
