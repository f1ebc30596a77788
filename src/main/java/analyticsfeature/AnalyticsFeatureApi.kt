package analyticsfeature

/**
 * The analytics feature that the app graph takes as a component dependency (AppComponent.AppComponentFactory.create);
 * caching.CacheHolder hands it over. The graph reads no provision from it yet.
 */
interface AnalyticsFeatureApi
