/*
 * Gathers a context, feature dependencies, callbacks and an optional listener; build creates a
 * FeatureComponentImpl and attaches it, running its setup before returning.
 */
package app.component2;

import android.content.Context;

public final class FeatureComponentBuilder {

    private final Context context;
    private final FeatureDependencies dependencies;
    private final FeatureCallbacks parentComponent;
    private FeatureListener listener;

    public FeatureComponentBuilder(Context context, FeatureDependencies dependencies, FeatureCallbacks parentComponent) {
        this.context = context;
        this.dependencies = dependencies;
        this.parentComponent = parentComponent;
    }

    public FeatureComponent build() {
        FeatureComponentImpl component = new FeatureComponentImpl(context, dependencies, parentComponent);
        component.attach(listener);
        return component;
    }

    /**
     * Optional; without it build attaches null, so setup still runs but nobody is notified.
     */
    public FeatureComponentBuilder withListener(FeatureListener listener) {
        this.listener = listener;
        return this;
    }
}
