package app.component2;

/**
 * Entry point of the feature exposing its component provider.
 */
public interface FeatureComponent {

    /**
     * @return provider of the feature's internal component
     */
    ComponentProvider provideComponent();
}
