package app.component2;

import featureinternal.InternalComponent;

/**
 * Gives access to the feature's internal component.
 */
public interface ComponentProvider {

    /**
     * @return get current feature internal component
     */
    InternalComponent getComponent();
}
