package location

/**
 * The location core that the app graph takes as a component dependency (AppComponent.AppComponentFactory.create);
 * analytics.AnalyticsHolder hands it over. The graph reads no provision from it yet.
 */
interface CoreLocationComponent
